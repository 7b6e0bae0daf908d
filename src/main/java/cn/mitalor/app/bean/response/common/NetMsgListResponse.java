/*
 * Empty subclass, so everything it holds comes from WCResponse.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetMsgListResponse extends WCResponse {
}
