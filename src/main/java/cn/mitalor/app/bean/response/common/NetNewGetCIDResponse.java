/*
 * Adds code and cid strings; unlike most of its siblings, it has no msg field.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

/**
 * 与推送公司服务器 连接标示  二次推送用户推送token
 */
public class NetNewGetCIDResponse extends WCResponse {
    public String code;
    public String cid;
}
