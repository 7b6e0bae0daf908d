/*
 * Extends WCResponseClazz over itself and adds image and url strings.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetStartAdResponse extends WCResponseClazz<NetStartAdResponse> {
    public String image;
    public String url;


}
