/*
 * Binds WCResponseClazz to a list of ClazzOrder and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzOrder;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzOrderOrderListResponse extends WCResponseClazz<List<ClazzOrder>> {
}
