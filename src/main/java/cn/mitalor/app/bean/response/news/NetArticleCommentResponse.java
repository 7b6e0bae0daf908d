/*
 * Adds public code and msg strings to WCResponse.
 */
package cn.mitalor.app.bean.response.news;

import cn.mitalor.app.http.bean.WCResponse;

/**
 * 发布文章评论
 */
public class NetArticleCommentResponse extends WCResponse {
    public String code;
    public String msg;
}
