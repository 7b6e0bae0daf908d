/*
 * Course master record mixing boxed Integer and Double fields, which stay null when unset, with a
 * primitive int Price that defaults to 0, so only Price cannot signal absence.
 */
package cn.mitalor.app.bean;

public class ClazzCourseMaster {
    public String Course;
    public String ID;
    public Integer Buys;
    public String Photo;
    public Integer IsUpate;
    public String Describe;
    public Integer ClassNum;
    public Integer CourseType;
    public Integer PlayType;
    public String PlayCover;
    public String Teacher;
    public Integer Grade;
    public String TimeLong;
    public Double SpecialPrice;
    public int Price;
}
