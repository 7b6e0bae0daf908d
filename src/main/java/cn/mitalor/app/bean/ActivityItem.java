/*
 * Plain data holder for one activity record, with public mostly-string fields, two Long time diffs
 * and a nested ArticleItem list, each reference field null until assigned.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class ActivityItem {
    public String id ;
    public Long endtime_diff;
    public String endtime ;
    public String type;
    public String coverurl;
    public String title ;
    public String apply;
    public String rows;
    public String deadline;
    public String category_id;
    public String status;
    public String sponsor;
    public String starttime;
    public Long starttime_diff;
    public List<ArticleItem> articles;
}
