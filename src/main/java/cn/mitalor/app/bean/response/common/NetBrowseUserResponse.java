/*
 * Declares no members, so it carries only what WCResponse itself defines.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetBrowseUserResponse extends WCResponse {
}
