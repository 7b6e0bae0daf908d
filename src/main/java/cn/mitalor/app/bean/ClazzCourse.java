/*
 * Two public string fields, each null until a caller assigns it.
 */
package cn.mitalor.app.bean;

public class ClazzCourse {
    /**
     * 图片Url或外链地址
     */
    public String Url;
    /**
     * 图片地址
     */
    public String Image;
}
