/*
 * Extends WCResponseClazz over its own type and declares no fields of its own.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetShareNotifyResponse extends WCResponseClazz<NetShareNotifyResponse> {
    //暂无参数

}
