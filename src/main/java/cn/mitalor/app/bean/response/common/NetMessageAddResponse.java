/*
 * WCResponse with public code and msg strings and no methods.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetMessageAddResponse extends WCResponse {
    public String code;
    public String msg;
}
