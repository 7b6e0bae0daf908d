/*
 * Element type of BuyedInfo's list; its ids and counts are ints defaulting to 0, beside display
 * strings.
 */
package cn.mitalor.app.bean;

public class TypeList {
   public int Rownum;
    public String Course;
    public int Courseid;
    public int ID;
    public int Updatedclassnum;
    public int Playtype;
    public String Photo;
    public int Classnum;
    public String Describe;
    public String Title; // 课程title
    public String Cover; // 封面
    public String  TimeLong;
}
