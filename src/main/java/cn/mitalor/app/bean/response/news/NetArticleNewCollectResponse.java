/*
 * Adds code and msg, with iscollected typed as a String rather than a number.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

public class NetArticleNewCollectResponse extends WCResponse {
    public String code;
    public String msg;
    public String iscollected;
}
