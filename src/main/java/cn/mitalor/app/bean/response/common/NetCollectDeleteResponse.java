/*
 * WCResponse with public code and msg string fields and no behaviour.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetCollectDeleteResponse extends WCResponse {
    public String code;
    public String msg;
}
