/*
 * Adds public code and msg strings to WCResponse.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetUserOrderDeleteResponse extends WCResponse {
    public String code;
    public String msg;
}
