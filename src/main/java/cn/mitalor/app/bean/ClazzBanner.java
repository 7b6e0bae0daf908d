package cn.mitalor.app.bean;

/**
 * CourseMasterID is boxed, so it stays null until assigned.
 */
public class ClazzBanner {
    /**
     * course master id / ad id
     */
    public Integer CourseMasterID;

    public String address;

}
