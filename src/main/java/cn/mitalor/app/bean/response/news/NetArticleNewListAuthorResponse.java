/*
 * Holds an ArticleItem list with the author name, follow count and follow flag as strings, plus
 * total and page as nullable Integers.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.ArticleItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleNewListAuthorResponse extends WCResponse {
    public List<ArticleItem> Articles;
    public String authorname;
    public String followcount;
    public String isfollow;
    public Integer total;
    public Integer page;
}
