/*
 * Holds one CategoryItem in the capitalized field Category.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.bean.CategoryItem;
import cn.mitalor.app.http.bean.WCResponse;

public class NetActivityCategoryResponse extends WCResponse {
    public CategoryItem Category;
}
