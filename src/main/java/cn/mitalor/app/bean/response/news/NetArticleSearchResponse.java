/*
 * Holds an ArticleItem list, with total and page as Integer fields that may be null.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.ArticleItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleSearchResponse extends WCResponse {
    public Integer total;
    public Integer page;
    public List<ArticleItem> Articles;
}
