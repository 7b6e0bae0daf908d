/*
 * Wraps OrderInfo items in a nested Data object together with allrows and allpages, two nullable
 * Integer totals; code and msg sit beside that object.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.OrderInfo;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetUserOrderListResponse extends WCResponse {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public List<OrderInfo> list;
        public Integer allrows;
        public Integer allpages;
    }

}
