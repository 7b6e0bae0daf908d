/*
 * Article record with public fields, all null until set except isVideo, which defaults to 0.
 */
package cn.mitalor.app.bean;

public class ArticleItem {
    public String article_id;
    public String row;
    public String date;
    public String author;
    public String title;
    public String coverurl;
    public String showtype;
    /**
     * isVideo is the only int flag here; isorigin, iscover and isstick are strings, so compare
     * those as text, not numbers.
     */
    public int isVideo;
    public String time;
    public String isorigin;
    public String cover_url;
    public String iscover;
    public String author_id;
    public String isstick;
    public String author_name;
    public String article_title;
    public String origin_des;
    public String comment_count ;
    public String article_releasetime ;
    public Long id ;
}
