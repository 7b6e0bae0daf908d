/*
 * Binds WCResponseClazz to a single ClazzPlaying and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzPlaying;
import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzCoursePlayingResponse extends WCResponseClazz<ClazzPlaying> {
}
