/*
 * Carries a UserInfo in info and a separate UserInfo.Interest in interest, plus code, msg and
 * isinterest, an Integer that can be null.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.UserInfo;
import cn.mitalor.app.http.bean.WCResponse;

public class NetLoginResponse extends WCResponse {
    public String code;
    public UserInfo.Interest interest;
    public Integer isinterest;
    public String msg;
    public UserInfo info;
}
