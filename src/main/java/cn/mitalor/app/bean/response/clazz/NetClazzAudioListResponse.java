/*
 * Binds WCResponseClazz to a list of AudioInfo and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.AudioInfo;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzAudioListResponse extends WCResponseClazz<List<AudioInfo>> {
}
