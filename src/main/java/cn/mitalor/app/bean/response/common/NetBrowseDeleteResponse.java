/*
 * Adds public code and msg strings to WCResponse, with no methods.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetBrowseDeleteResponse extends WCResponse {
    public String code;
    public String msg;
}
