/*
 * Plain WCResponse subclass adding two public, mutable string fields, code and msg.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetBrowseDeleteAllResponse extends WCResponse {
    public String code;
    public String msg;
}
