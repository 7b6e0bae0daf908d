/*
 * Adds code, msg and a String iscollected field to WCResponse.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

public class NetArticleNewCommentReplyResponse extends WCResponse {
    public String code;
    public String iscollected;
    public String msg;
}
