/*
 * Adds code, msg and url strings to WCResponse.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetUserAvatarUploadResponse extends WCResponse {
    public String code;
    public String msg;
    public String url;
}
