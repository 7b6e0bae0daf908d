/*
 * Adds code and msg strings plus a single OrderInfo object in data.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.OrderInfo;
import cn.mitalor.app.http.bean.WCResponse;

public class NetUserOrderInfoResponse extends WCResponse {
    public String code;
    public String msg;
    public OrderInfo data;
}
