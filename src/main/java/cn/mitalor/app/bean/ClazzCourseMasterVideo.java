/*
 * Video course record whose numeric fields are all primitive, so unset counts or prices read as 0.
 */
package cn.mitalor.app.bean;

public class ClazzCourseMasterVideo {
    public String ID;
    public String Course;
    public String Teacher;
    public String Describe;
    public int Buys;
    public int IsUpate;
    public int ClassNum;
    public int CourseType;  // 1：价格... 2：免费...
    public int Price;
    public int PlayType; // 1 视频   2 音频等
    public int Grade;
    public String TimeLong;
    /**
     * SpecialPrice is an int here, unlike ClazzCourseMaster's Double, so fractions are lost.
     */
    public int SpecialPrice;
    public String Cover;
}
