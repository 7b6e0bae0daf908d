/*
 * Search result row; every field, including ID, is a String.
 */
package cn.mitalor.app.bean;

public class ClazzSearch {
    public String ID;
    public String Course;
    public String Describe;
    public String Teacher;
    public String Photo;
}
