/*
 * Binds WCResponseClazz to String and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzLiveShareIsVipResponse extends WCResponseClazz<String> {
}
