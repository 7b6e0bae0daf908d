/*
 * Gift course record; its numeric fields are boxed, so missing values stay null.
 */
package cn.mitalor.app.bean;

public class ClazzGift {
    public Integer Buys;
    public Integer ID;
    public String Photo;
    public String Teacher;
    public String Course;
    public String TimeLong;
    public String Describe;
    public Integer ClassNum;
}
