/*
 * Adds code and msg strings, plus iscollected as a nullable Integer.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

public class NetArticleCollectResponse extends WCResponse {
    public String code;
    public String msg;
    public Integer iscollected;
}
