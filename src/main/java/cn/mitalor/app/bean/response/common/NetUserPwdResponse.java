/*
 * Adds public code and msg strings, and both default to null.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

/**
 * updateUserPwd
 */

public class NetUserPwdResponse extends WCResponse {
    public String code;
    public String msg;
}
