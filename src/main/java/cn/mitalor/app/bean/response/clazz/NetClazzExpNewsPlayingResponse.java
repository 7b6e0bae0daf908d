/*
 * Binds WCResponseClazz to a single ClazzExpNewsPlaying and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzExpNewsPlaying;
import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzExpNewsPlayingResponse extends WCResponseClazz<ClazzExpNewsPlaying> {
}
