/*
 * Metal category with int Id, name and creation time string.
 */
package cn.mitalor.app.bean;

public class MetalCategoryInfo {
    public int Id;
    public String MetalCategory;
    public String CreateTime;
}
