/*
 * Adds code and msg strings, the nullable Integers total and page, and an ArticleItem list in
 * Articles.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.ArticleItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleNewListTypeResponse extends WCResponse {
    public String code;
    public String msg;
    public Integer total;
    public Integer page;
    public List<ArticleItem> Articles;
}
