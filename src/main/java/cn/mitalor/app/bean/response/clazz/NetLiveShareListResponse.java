/*
 * Binds WCResponseClazz to a list of LiveShareInfo.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.LiveShareInfo;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetLiveShareListResponse extends WCResponseClazz<List<LiveShareInfo>> {
    /**
     * A separate list of the same type, apart from the type argument, which is null until
     * assigned.
     */
    public List<LiveShareInfo> liveShareInfos;
}
