/*
 * Followed author entry; attentioncount is kept as a String, not a number.
 */
package cn.mitalor.app.bean;

public class FollowInfo {
    public String author_id;
    public String author_name;
    public String id;
    public String attentioncount;
}
