/*
 * Adds code and msg strings to WCResponse and no other members.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

public class NetArticleNewCommentDeleteResponse extends WCResponse {
    public String code;
    public String msg;

}
