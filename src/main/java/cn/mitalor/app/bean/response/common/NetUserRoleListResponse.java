/*
 * Adds code, msg and data, a list of RoleItem objects that may be null.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.RoleItem;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetUserRoleListResponse extends WCResponse {
    public String code;
    public String msg;
    public List<RoleItem> data;
}
