/*
 * Names itself as its own WCResponseClazz type argument and carries an order code and an id, both
 * Strings.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzOrderSubmitResponse extends WCResponseClazz<NetClazzOrderSubmitResponse> {
    public String order_code;
    public String id;
}
