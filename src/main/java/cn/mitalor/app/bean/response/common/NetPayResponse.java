/*
 * Empty class extending WCResponseClazz, with itself as the type argument.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetPayResponse extends WCResponseClazz<NetPayResponse> {

}
