/*
 * Adds one field, Category, which holds a list of CategoryInfo entries rather than a single item.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.CategoryInfo;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetArticleCategoryResponse extends WCResponse {

    public List<CategoryInfo> Category;
}
