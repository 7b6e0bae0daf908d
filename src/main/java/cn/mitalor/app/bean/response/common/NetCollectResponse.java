/*
 * Adds code, msg and Collects, whose entries are string lists read by position rather than through
 * named fields.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetCollectResponse extends WCResponse {
    public String code;
    public String msg;
    public List<List<String>> Collects;
}
