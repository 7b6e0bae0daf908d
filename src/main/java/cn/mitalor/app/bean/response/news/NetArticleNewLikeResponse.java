/*
 * Adds code, msg and id strings to WCResponse.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

public class NetArticleNewLikeResponse extends WCResponse {
    public String code;
    public String msg;
    public String id;
}
