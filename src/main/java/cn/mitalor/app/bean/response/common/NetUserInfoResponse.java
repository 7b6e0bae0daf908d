/*
 * Although its field is named userInfo, it holds a UserInfo.Interest rather than a full UserInfo,
 * next to code and msg.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.UserInfo;
import cn.mitalor.app.http.bean.WCResponse;

/**
 * 获取用户信息
 */

public class NetUserInfoResponse extends WCResponse {
    public String code;
    public String msg;
    public UserInfo.Interest userInfo;
}
