/*
 * Binds WCResponseClazz to a list of ClazzCourseMasterVideo and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzCourseMasterVideo;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzVideoListResponse extends WCResponseClazz<List<ClazzCourseMasterVideo>> {
}
