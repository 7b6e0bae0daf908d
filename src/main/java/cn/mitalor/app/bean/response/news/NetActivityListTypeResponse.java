/*
 * Carries an ActivityItem list along with code, category and two nullable Integer counters, Total
 * and Page.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.ActivityItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetActivityListTypeResponse extends WCResponse {

    public String code;
    public Integer Total;
    public Integer Page;
    public String category;
    public List<ActivityItem> Activity;
}
