/*
 * Flattens the details of one article into public fields. Every scalar value is a String,
 * including count and the is-flags. tags and attentions are lists of string lists, and
 * comment_list holds CommentInfo objects.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.CommentInfo;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleNewDetailResponse extends WCResponse {
    /**
     * Categories come in three levels, and each level has its own id string and name string.
     */
    public String category1_name;
    public String activity_type;
    public String coverurl;
    public String category2_id;
    public String activity_id;
    /**
     * Held as text, so it has to be parsed before any numeric comparison.
     */
    public String count;
    public String id;
    public String title;
    public String content2;
    public String category1_id;
    public String isCollectioned;
    public String isoriginal;
    public String content;
    public String author_id;
    public String author_name;
    public String isfollow;
    public String origin_des;
    public String category3_id;
    public String category3_name;
    public String releasetime;
    public String category2_name;
    public List<List<String>> tags;
    public List<List<String>> attentions;
    public List<CommentInfo> comment_list;
}
