/*
 * No members of its own, only what WCResponse defines.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetUserAvatarResponse extends WCResponse {
}
