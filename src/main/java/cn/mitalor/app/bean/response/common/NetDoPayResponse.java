/*
 * Adds code, msg and data to WCResponse, all three as plain strings.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetDoPayResponse extends WCResponse {
    public String code;
    public String data;
    public String msg;


}
