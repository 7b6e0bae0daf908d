/*
 * Carries code, msg and a complete UserInfo object in the field info.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.UserInfo;
import cn.mitalor.app.http.bean.WCResponse;

/**
 * updateNickName
 */

public class NetUserNickNameResponse extends WCResponse {
    public String code;
    public String msg;
    public UserInfo info;
}
