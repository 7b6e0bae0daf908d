package cn.mitalor.app.bean;

/**
 * The field set matches AudioInfo exactly; keep both in step when either changes.
 */
public class VideoInfo {
    public int id;
    public int grade;
    public String teacher;
    public String cover; // 封面
    public String updatetime; //时间日期 2018-07-16

    public int buys; // 多少人购买

    public int isupate;
    public String abstractstr; // 多少期 昨天更新第6期课程

    public int classnum;

    public String course;  // 课程名称
    public String describe; // 课程描述
    public int price;// 原价
    public int specialprice;  // 现价
    public String photo; // 老师头像

    public String timelong; // 播放时间

    public int coursetype; // 课程类型, 1：价格... 2：免费...
    public int playtype;

}
