/*
 * Names itself as its own WCResponseClazz type argument and holds a list of ClazzExpNews, a count
 * and a banner string.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzExpNews;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.ArrayList;
import java.util.List;

public class NetClazzExpNewsListResponse extends WCResponseClazz<NetClazzExpNewsListResponse> {
    public List<ClazzExpNews> list = new ArrayList<>();
    public Integer count = 0;
    public String ExpNewsBanner = "";

    /**
     * 合并另一页的数据
     */
    public void append(NetClazzExpNewsListResponse other) {
        // The other response and its count must be non-null. The count is added rather than
        // recomputed, so a fresh instance (count 0) that appends a page with count 10 ends at 10.
        this.list.addAll(other.list);
        this.count += other.count;
    }
}
