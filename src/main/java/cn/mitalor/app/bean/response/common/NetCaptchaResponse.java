/*
 * Adds public code and msg strings to WCResponse; both stay null until assigned.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

/**
 * 短信验证
 */
public class NetCaptchaResponse extends WCResponse {
    public String code;
    public String msg;

}
