/*
 * Adds public code and msg strings to WCResponse.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

/**
 * 文章点赞
 */
public class NetArticleLikeResponse extends WCResponse {
    public String code;
    public String msg;
}
