/*
 * Carries code and msg strings and a UserInfo object in info, all of them public.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.UserInfo;
import cn.mitalor.app.http.bean.WCResponse;

public class NetRegisterResponse extends WCResponse {
    public String code;
    public String msg;
    public UserInfo info;
}
