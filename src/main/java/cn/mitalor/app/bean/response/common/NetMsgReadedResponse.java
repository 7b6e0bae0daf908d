/*
 * Adds public code and msg strings to WCResponse and no other members.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetMsgReadedResponse extends WCResponse {
    public String code;
    public String msg;
}
