/*
 * Adds only Articles, a list of ArticleItem, with no code, msg or paging fields.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.ArticleItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleNewListTagResponse extends WCResponse {
    public List<ArticleItem> Articles;
}
