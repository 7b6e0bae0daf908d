/*
 * Adds code, msg and count; count is an Integer, so it may be null.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetMsgCountResponse extends WCResponse {
    public String code;
    public String msg;
    public Integer count;
}
