/*
 * Names itself as its own WCResponseClazz type argument and declares no fields.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzMessageUnLikeResponse extends WCResponseClazz<NetClazzMessageUnLikeResponse> {
}
