/*
 * Course purchase row; Buys is a boxed Integer while _rowNum is kept as a string.
 */
package cn.mitalor.app.bean;

public class ClazzBuys {
    public Integer Buys;
    public String CourseID;
    public String Course;
    public String _rowNum;
    public String Teacher;
    public String Describe;
    public String Photo;
    public String UpdateTime;

}
