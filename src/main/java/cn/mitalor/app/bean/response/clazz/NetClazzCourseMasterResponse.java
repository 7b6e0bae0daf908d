/*
 * Binds WCResponseClazz to a list of ClazzCourseMaster and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzCourseMaster;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzCourseMasterResponse extends WCResponseClazz<List<ClazzCourseMaster>> {
}
