/*
 * Comment record with author, content and a boxed like count that may be null.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class CommentInfo {

    /**
     * 评论ID
     */
    public String id;

    public String user_id;

    public String nickname;

    public Integer likecount;

    public String content;

    public String time;

    /**
     * remark_reply holds a single reply, kept apart from the replays list below.
     */
    public CommentReplyInfo remark_reply;

    /**
     * 是否赞过
     */
    public boolean isZan = false;

    public List<CommentReplyInfo> replays;

}
