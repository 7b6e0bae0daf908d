/*
 * Builds and sends the app's article HTTP requests: category, search, article lists, detail,
 * likes, collects and comments. Each public request method follows the same path. It resolves the
 * action path, filling any path placeholders through replaceParams. It adds the endpoint's own
 * fields to the map from WCUserNet.generateQueryParams(), attaches a fresh typed response object
 * to a WCGeneralProtocolPacket, and then calls requestGet or requestPost with the caller's `what`
 * and callback, returning that call's ExRequest. The object keeps no fields, so calls share no
 * state beyond what WCUserNet and the packet class hold.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.bean.response.news.NetArticleCategoryResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCollectResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentDeleteResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentLikeResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentReplyResponse
import cn.mitalor.app.bean.response.news.NetArticleNewCommentResponse
import cn.mitalor.app.bean.response.news.NetArticleNewDetailResponse
import cn.mitalor.app.bean.response.news.NetArticleNewLikeResponse
import cn.mitalor.app.bean.response.news.NetArticleNewListAuthorResponse
import cn.mitalor.app.bean.response.news.NetArticleNewListTagResponse
import cn.mitalor.app.bean.response.news.NetArticleNewListTypeResponse
import cn.mitalor.app.bean.response.news.NetArticleSearchResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket

import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

import java.util.HashMap

/**
 * Stateless singleton; queryParams and response must be assigned before requestGet/requestPost so
 * the packet carries them when the request is issued.
 */
object WCArticleNet : WCBaseNet() {
    /**
     * article category
     */
    fun requestOfCategory(what: Int, callback: ExHttp.RequestCallback): ExRequest? {
        // No queryParams are assigned here, so only the bare action path and the packet's own
        // defaults go out.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_ArticleCategory, callback)
        packet.response = NetArticleCategoryResponse()
        return packet.requestGet(what, null)
    }

    /**
     * search
     */
    fun requestOfSearch(what: Int, page: String, TextFull: String, search_type: String, userid: String, callback: ExHttp.RequestCallback): ExRequest? {
        // The page number is substituted into the action path before the packet is built, while
        // the search terms travel as query parameters.
        val packet = WCGeneralProtocolPacket(getUrlOfSearch(WCConstants.Action.ACTION_Article_search_page, page), callback)
        packet.queryParams = getQueryParamsOfSearch(TextFull, search_type, userid)
        packet.response = NetArticleSearchResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Public so other code can build the same search path; page "3" fills the "page" placeholder
     * with "3".
     */
    fun getUrlOfSearch(action: String, page: String) = action.replaceParams("page", page)

    /**
     * Keys such as "TextFull" and "search_type" must match the server's parameter names exactly,
     * including their capitalisation.
     */
    private fun getQueryParamsOfSearch(TextFull: String, search_type: String, userid: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("TextFull", TextFull)
        params.put("search_type", search_type)
        params.put("userid", userid)
        return params
    }

    /**
     * new:list:type
     */
    fun requestOfNewListType(what: Int, type: Int, page: Int, filter: Boolean, userid: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Named arguments keep type and page in their proper placeholders, since both are plain
        // Ints and swapping them would still compile.
        val packet = WCGeneralProtocolPacket(getUrlOfNewListType(WCConstants.Action.ACTION_Article_type_page, type = type, page = page), callback)
        packet.queryParams = getQueryParamsOfNewListType(filter, userid)
        packet.response = NetArticleNewListTypeResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Two chained substitutions; with type = 2 and page = 1 the "type" placeholder becomes "2" and
     * then the "page" placeholder becomes "1".
     */
    fun getUrlOfNewListType(action: String, type: Int, page: Int) =
            action.replaceParams("type", type.toString())
                  .replaceParams("page", page.toString())

    /**
     * Boolean filter is sent as the text "true" or "false".
     */
    private fun getQueryParamsOfNewListType(filter: Boolean, userid: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("filter", filter.toString())
        params.put("userid", userid)
        // The `!!` throws a NullPointerException if WCApplication.context has not been set, so
        // this builder must only run after the application context exists.
        params.put("mobileCode", ExDevice.getDeviceId(WCApplication.context!!))
        return params
    }

    /**
     * new:list:tags
     */
    fun requestOfNewListTags(what: Int, id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Only the id goes into the path; no query parameters are added, unlike the other list
        // requests.
        val packet = WCGeneralProtocolPacket(getUrlOfNewListTags(WCConstants.Action.ACTION_Article_Tags_list, id), callback)
        packet.response = NetArticleNewListTagResponse()
        return packet.requestGet(what, null)
    }

    /**
     * id is already a String, so toString() returns the same value.
     */
    fun getUrlOfNewListTags(action: String, id: String) = action.replaceParams("id", id.toString())

    /**
     * new:list:MyAttentiont
     */
    fun requestOfNewListFollew(what: Int, page: Int, userid: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Unlike the type list, paging here travels as a "page" query parameter rather than a path
        // placeholder, and reuses the type list response class.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_get_list_MyAttentiont, callback)
        packet.queryParams = getQueryParamsOfNewListFollew(page, userid)
        packet.response = NetArticleNewListTypeResponse()
        return packet.requestGet(what, null)
    }

    /**
     * Sends the device id as "mobileCode", with the same context requirement as the type list
     * parameters.
     */
    private fun getQueryParamsOfNewListFollew(page: Int, userid: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("page", page.toString())
        params.put("userid", userid)
        params.put("mobileCode", ExDevice.getDeviceId(WCApplication.context!!))
        return params
    }

    /**
     * new:list:recommnet
     */
    fun requestOfNewListRecomment(what: Int, cid: String, user_id: String, type: String, callback: ExHttp.RequestCallback): ExRequest? {
        // No page argument exists here; the request is keyed only by cid, user_id and type and
        // parsed as a type list response.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_get_list_recomment, callback)
        packet.queryParams = getQueryParamsOfNewListRecomment(cid, user_id, type)
        packet.response = NetArticleNewListTypeResponse()
        return packet.requestGet(what, null)
    }

    private fun getQueryParamsOfNewListRecomment(cid: String, user_id: String, type: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("cid", cid)
        params.put("user_id", user_id)
        params.put("type", type)
        return params
    }

    /**
     * new:list:tag
     */
    fun requestOfNewListTag(what: Int, id: String, page: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Both id and page are carried in the path, and no query map is attached.
        val packet = WCGeneralProtocolPacket(getUrlOfNewListTag(WCConstants.Action.ACTION_Article_Tags_id_page, id, page), callback)
        packet.response = NetArticleNewListTagResponse()
        return packet.requestGet(what, null)
    }

    /**
     * id "7" and page "2" give the path with "id" set to "7" and "page" set to "2".
     */
    fun getUrlOfNewListTag(action: String, id: String, page: String) = action.replaceParams("id", id).replaceParams("page", page)

    /**
     * new:get:detail
     */
    fun requestOfNewDetail(what: Int, id: String, type: String, userid: String, cid: String, callback: ExHttp.RequestCallback): ExRequest? {
        // The article id goes into the path, while type, userid and cid are sent as query
        // parameters.
        val packet = WCGeneralProtocolPacket(getUrlOfNewDetail(WCConstants.Action.ACTION_Article_detail_id, id), callback)
        packet.queryParams = getQueryParamsOfNewDetail(type, userid, cid)
        packet.response = NetArticleNewDetailResponse()
        return packet.requestGet(what, null)
    }

    fun getUrlOfNewDetail(action: String, id: String) = action.replaceParams("id", id)

    private fun getQueryParamsOfNewDetail(type: String, userid: String, cid: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("type", type)
        params.put("userid", userid)
        params.put("cid", cid)
        return params
    }

    /**
     * new:post:like
     */
    fun requestOfNewLike(what: Int, id: String, isLike: Boolean, user_id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Although this is a POST, the fields are still attached as queryParams, like every other
        // request here.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_Like, callback)
        packet.queryParams = getQueryParamsOfNewLike(id, isLike, user_id)
        packet.response = NetArticleNewLikeResponse()
        return packet.requestPost(what, null)
    }

    private fun getQueryParamsOfNewLike(id: String, isLike: Boolean, user_id: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("id", id)
        // The flag becomes a word: true sends "like", false sends "unlike".
        params.put("like", if (isLike) "like" else "unlike")
        params.put("user_id", user_id)
        return params
    }

    /**
     * new:post:collect
     */
    fun requestOfNewCollect(what: Int, article_id: String, user_id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Only the article and user ids are sent.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_collect, callback)
        packet.queryParams = getQueryParamsOfNewCollect(article_id, user_id)
        packet.response = NetArticleNewCollectResponse()
        return packet.requestPost(what, null)
    }

    private fun getQueryParamsOfNewCollect(article_id: String, user_id: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("article_id", article_id)
        params.put("user_id", user_id)
        return params
    }
    /**
     * new:post:comment
     */
    fun requestOfNewComment(what: Int, article_id: String, user_id: String, commt_content: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Comment text goes through queryParams unchanged; any encoding is left to the packet and
        // HTTP layers.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_comment, callback)
        packet.queryParams = getQueryParamsOfNewComment(article_id, user_id, commt_content)
        packet.response = NetArticleNewCommentResponse()
        return packet.requestPost(what, null)
    }

    /**
     * "commt_content" is the key the server receives, spelled exactly as written.
     */
    private fun getQueryParamsOfNewComment(article_id: String, user_id: String, commt_content: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("article_id", article_id)
        params.put("user_id", user_id)
        params.put("commt_content", commt_content)
        return params
    }
    /**
     * new:post:commentReply
     */
    fun requestOfNewCommentReply(what: Int, article_id: String, user_id: String, comment_id: String, replay_id: String, content: String, callback: ExHttp.RequestCallback): ExRequest? {
        // comment_id and replay_id both identify the target within the article's comments and are
        // sent alongside the reply content.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_comment_reply, callback)
        packet.queryParams = getQueryParamsOfNewCommentReply(article_id, user_id, comment_id, replay_id, content)
        packet.response = NetArticleNewCommentReplyResponse()
        return packet.requestPost(what, null)
    }

    private fun getQueryParamsOfNewCommentReply(article_id: String, user_id: String, comment_id: String, replay_id: String, content: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("article_id", article_id)
        params.put("user_id", user_id)
        params.put("comment_id", comment_id)
        // Key "replay_id" is sent exactly as spelled, matching the parameter name.
        params.put("replay_id", replay_id)
        params.put("content", content)
        return params
    }
    /**
     * new:post:commentLike
     */
    fun requestOfNewCommentLike(what: Int, user_id: String, comment_id: String, callback: ExHttp.RequestCallback): ExRequest? {
        // comment_id goes both into the query map and into the request call.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_comment_like, callback)
        packet.queryParams = getQueryParamsOfNewCommentLike(user_id, comment_id)
        packet.response = NetArticleNewCommentLikeResponse()
        // This is the only request in this object that passes a non-null second argument, here the
        // comment id, to requestPost.
        return packet.requestPost(what, comment_id)
    }

    private fun getQueryParamsOfNewCommentLike(user_id: String, comment_id: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("user_id", user_id)
        params.put("comment_id", comment_id)
        return params
    }
    /**
     * new:post:commentDelete
     */
    fun requestOfNewCommentDelete(what: Int, article_id: String, user_id: String, comment_id: String, callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_Article_User_comment_delete, callback)
        packet.queryParams = getQueryParamsOfNewCommentDelete(article_id, user_id, comment_id)
        // Result is parsed into the delete response type; as with the other POSTs, nothing is
        // cached locally.
        packet.response = NetArticleNewCommentDeleteResponse()
        return packet.requestPost(what, null)
    }

    private fun getQueryParamsOfNewCommentDelete(article_id: String, user_id: String, comment_id: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        // Insertion order into the HashMap has no effect on which parameters are sent.
        params.put("user_id", user_id)
        params.put("comment_id", comment_id)
        params.put("article_id", article_id)
        return params
    }
    /**
     * new:list:Author:article
     */
    fun requestOfNewListAuthor(what: Int, userid: String, Author_id: String, page: String, callback: ExHttp.RequestCallback): ExRequest? {
        // Author_id and page fill path placeholders, while the viewer's userid is sent separately
        // as a query parameter.
        val packet = WCGeneralProtocolPacket(getUrlOfNewListAuthor(WCConstants.Action.ACTION_Article_Author_Article_Author_id_page, Author_id, page), callback)
        packet.queryParams = getQueryParamsOfNewListAuthor(userid)
        packet.response = NetArticleNewListAuthorResponse()
        return packet.requestGet(what, null)
    }

    /**
     * The placeholder name "Author_id" is case-sensitive text passed to replaceParams, so it must
     * match the action string's own spelling.
     */
    fun getUrlOfNewListAuthor(action: String, Author_id: String, page: String) =
            action.replaceParams("Author_id", Author_id)
                  .replaceParams("page", page)

    private fun getQueryParamsOfNewListAuthor(userid: String): HashMap<String, String> {
        val params = WCUserNet.generateQueryParams()
        params.put("userid", userid)
        return params
    }
}
