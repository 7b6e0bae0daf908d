/*
 * Adds public code and msg strings, with no methods or other state.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetUserFollowResponse extends WCResponse {
    public String code;
    public String msg;
}
