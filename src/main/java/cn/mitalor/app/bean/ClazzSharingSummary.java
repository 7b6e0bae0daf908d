/*
 * Summary item with a primitive int id that defaults to 0.
 */
package cn.mitalor.app.bean;

public class ClazzSharingSummary {

    public int id;
    public String title;
    public String cover;
}
