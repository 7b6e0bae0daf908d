/*
 * Binds WCResponseClazz to a list of LiveShareInfo and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.LiveShareInfo;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzLiveShareResponse extends WCResponseClazz<List<LiveShareInfo>> {
}
