/*
 * Boxed Integer fields, so unset id, parent or sort stay null.
 */
package cn.mitalor.app.bean;

// 金属的分类bean
public class CategoryInfo {
    public Integer articlecategory_id;
    public String articlecategory_name;
    public Integer articlecategory_parentid;

    public Integer articlecategory_sort;
}
