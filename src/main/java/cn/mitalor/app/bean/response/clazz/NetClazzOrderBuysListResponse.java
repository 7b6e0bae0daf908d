/*
 * Binds WCResponseClazz to a list of ClazzBuys and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzBuys;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzOrderBuysListResponse extends WCResponseClazz<List<ClazzBuys>> {

}
