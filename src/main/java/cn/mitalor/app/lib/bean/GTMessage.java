package cn.mitalor.app.lib.bean;

/**
 * 个推消息
 */
public class GTMessage {

    /*
        type			消息类型，"1" 为文章
        content			消息内容
        isRec		    "1" 时以推荐方式打开文章
     */

    public String type;
    /**
     * All fields stay strings; startGTMessage compares them against "1" instead of parsing
     * numbers.
     */
    public String content;
    public String isRec;

}
