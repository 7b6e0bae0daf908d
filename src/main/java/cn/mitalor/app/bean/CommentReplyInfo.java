/*
 * One reply: who replied, to whom, content and time, all kept as strings.
 */
package cn.mitalor.app.bean;

public class CommentReplyInfo {


    public String rpl_id;
    public String rpl_user_id;
    public String rpl_user_nickname;
    public String be_rpl_user_id;
    public String be_rpl_user_nickname;
    public String rpl_content;
    public String rpl_time;

}
