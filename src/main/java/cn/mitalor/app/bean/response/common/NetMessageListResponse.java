/*
 * Holds only MessageList, a list of string lists whose values are read by index.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetMessageListResponse extends WCResponse {
    public List<List<String>> MessageList;
}
