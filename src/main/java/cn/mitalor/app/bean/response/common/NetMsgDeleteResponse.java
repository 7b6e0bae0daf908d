/*
 * Adds public code and msg strings to WCResponse, without any methods.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetMsgDeleteResponse extends WCResponse {
    public String code;
    public String msg;
}
