/*
 * Message row with its reply text and time; isZan is a boxed Boolean, so it may be null.
 */
package cn.mitalor.app.bean;

public class ClazzMessage {
    public String ContentMgs;
    public Integer LikeCount;
    public String Nickname;
    public Integer _rowNum;
    public String RlyCreateTime;
    public String CreateTime;
    public Boolean isZan;
    public String ID;
    public String ContentRly;
    public String UserID;
}
