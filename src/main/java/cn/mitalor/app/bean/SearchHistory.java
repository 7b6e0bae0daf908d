/*
 * Stores a search history entry as two free-form string slots.
 */
package cn.mitalor.app.bean;

public class SearchHistory {
    public String content001;

    // 可以存id 也可以存其他
    public String content002;
}
