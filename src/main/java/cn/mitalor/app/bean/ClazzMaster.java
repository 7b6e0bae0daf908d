/*
 * Course master record with teacher, ad and cover strings; its counts and prices are primitive
 * ints, so an unset Price, SpecialPrice or ClassNum reads as 0.
 */
package cn.mitalor.app.bean;

public class ClazzMaster {
    public String AdUrl;
    public int Buys;
    public String Cover;
    public String TeacheDescribe;
    public String Describe;
    public String Playcover;
    public String TeacherPhoto;
    public String Teacher;
    public String CourseIntr;
    public String Course;
    public int ClassNum;
    public int PlayType;
    public int Price;
    public int SpecialPrice;
    public String AdimageUrl;
    public String TimeLong;
}
