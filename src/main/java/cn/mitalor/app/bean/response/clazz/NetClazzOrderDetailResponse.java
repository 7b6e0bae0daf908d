/*
 * Binds WCResponseClazz to a single ClazzOrderDetail and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzOrderDetail;
import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzOrderDetailResponse extends WCResponseClazz<ClazzOrderDetail> {

}
