/*
 * Adds code, msg and a FollowInfo list in a field named List, which Java keeps apart from the
 * java.util.List type.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.FollowInfo;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetUserFollowListResponse extends WCResponse {
    public String code;
    public String msg;
    public List<FollowInfo> List;
}
