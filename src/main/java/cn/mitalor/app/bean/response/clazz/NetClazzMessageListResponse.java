/*
 * Binds WCResponseClazz to a list of ClazzMessage and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzMessage;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzMessageListResponse extends WCResponseClazz<List<ClazzMessage>> {
}
