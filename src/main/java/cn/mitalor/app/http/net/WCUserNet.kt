/*
 * Builds and sends the user-account HTTP requests: login, registration, captchas, profile edits,
 * collections, likes, comments, messages, browse history, follows, orders and payment parameters,
 * plus a login-state check. Each public requestOf method creates a WCGeneralProtocolPacket from an
 * action constant and the caller's callback. Some actions first have an id put into them by
 * replaceParams. The method then fills the packet's query map from generateQueryParams plus
 * endpoint-specific keys, assigns a response object for the expected result, and sends it with GET
 * or POST, returning the packet's ExRequest? to the caller. The object keeps no state of its own;
 * the login check reads the current user and device id from WCApplication, and CheckCallback logs
 * out, stops playService and shows a blocking dialog leading to LoginActivity when the server
 * rejects the session.
 */
package cn.mitalor.app.http.net

import android.app.Activity
import android.view.View

import cn.mitalor.app.bean.response.common.NetBrowseDeleteAllResponse
import cn.mitalor.app.bean.response.common.NetBrowseDeleteResponse
import cn.mitalor.app.bean.response.common.NetCaptchaResponse
import cn.mitalor.app.bean.response.common.NetCollectDeleteResponse
import cn.mitalor.app.bean.response.common.NetCollectResponse
import cn.mitalor.app.bean.response.common.NetDoPayResponse
import cn.mitalor.app.bean.response.common.NetLoginResponse
import cn.mitalor.app.bean.response.common.NetMsgCountResponse
import cn.mitalor.app.bean.response.common.NetMsgDeleteResponse
import cn.mitalor.app.bean.response.common.NetMsgReadedResponse
import cn.mitalor.app.bean.response.common.NetRegisterResponse
import cn.mitalor.app.bean.response.common.NetUserAvatarResponse
import cn.mitalor.app.bean.response.common.NetUserCountResponse
import cn.mitalor.app.bean.response.common.NetUserFollowListResponse
import cn.mitalor.app.bean.response.common.NetUserFollowResponse
import cn.mitalor.app.bean.response.common.NetUserInfoResponse
import cn.mitalor.app.bean.response.common.NetUserNickNameResponse
import cn.mitalor.app.bean.response.common.NetUserOrderDeleteResponse
import cn.mitalor.app.bean.response.common.NetUserOrderInfoResponse
import cn.mitalor.app.bean.response.common.NetUserOrderListResponse
import cn.mitalor.app.bean.response.common.NetUserPwdFindResponse
import cn.mitalor.app.bean.response.common.NetUserPwdResponse
import cn.mitalor.app.bean.response.common.NetUserRoleListResponse
import cn.mitalor.app.bean.response.common.NetUserUnFollowResponse
import cn.mitalor.app.bean.response.common.NetUserUpdateRegisterinfoResponse
import cn.mitalor.app.bean.response.news.NetArticleCollectResponse
import cn.mitalor.app.bean.response.news.NetArticleCommentResponse
import cn.mitalor.app.bean.response.news.NetArticleLikeResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Article_Collect
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Article_Comment
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Article_like
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Avatar_user_id
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Captcha
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Captcha_findpwd
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Collect_Delete
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Collect_id
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Get_info
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Login
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Login_Control
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_NickName
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Regist_Info_Update
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Regist_Info_Update_Role
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_Register
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_WxApi_GetPayParameter
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_browse_delete
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_browse_delete_all
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_browse_userid
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_follow
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_follow_list_userid
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_get_count
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_msg_count_user_id
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_msg_delete
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_msg_list_user_id
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_msg_readed_msg_id
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_order_CancelOrder
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_order_GetOrderFullInfo
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_order_GetOrderList
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_pwd
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_pwd_find
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_unfollow
import cn.mitalor.app.core.WCConstants.Action.ACTION_User_usernew_GetUserChooseItems
import cn.mitalor.app.core.WCHttp
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.dialog.DialogOfInfo
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.http.bean.WCResponseClazz
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket
import cn.mitalor.app.modules.common.activity.LoginActivity

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

/**
 * Stateless singleton on top of WCBaseNet, from which it uses generateQueryParams and encrypt;
 * every request method here is independent, so they can be called in any order and as often as
 * needed.
 */
object WCUserNet : WCBaseNet() {
    /**
     * Requests the count data for userid with GET. As in every requestOf method here, what is
     * handed unchanged to the packet's send call, and the nullable ExRequest? from that call is
     * returned as is, so callers must handle a null handle.
     */
    fun requestOfGetCount(what: Int,
                          userid: String,
                          callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_get_count, callback)
        packet.queryParams = getQueryParamsOfGetCount(userid)
        // The response object is set before sending because it is the bean the packet fills;
        // CheckCallback below relies on this by casting response.response to the type it assigned.
        packet.response = NetUserCountResponse()
        return packet.requestGet(what)
    }

    /**
     * Starts from the map generateQueryParams returns, as every query builder in this object does,
     * then adds the endpoint keys; a new map is built on each call, so packets never share one.
     */
    private fun getQueryParamsOfGetCount(userid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
        }
    }

    /**
     * Logs in with phone and password by POST; both credentials travel in the query map built
     * below.
     */
    fun requestOfLogin(what: Int,
                       user_phone: String,
                       user_pwd: String,
                       callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Login, callback)
        packet.queryParams = getQueryParamsOfLogin(user_phone, user_pwd)
        packet.response = NetLoginResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfLogin(
            user_phone: String,
            user_pwd: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_phone", user_phone)
            // fromClient is a fixed "2" for every login, independent of the arguments.
            put("fromClient", "2")
            put("user_pwd", user_pwd)
            // cipher_text is computed by encrypt from the phone number alone, not from the
            // password; register, both captcha requests and password recovery use the same
            // phone-only pairing.
            put("cipher_text", encrypt(user_phone))
            // The same WCApplication.deviceId is sent again as mobileCode by
            // requestCheckUserState, so login and the later login-control check report the same
            // device.
            put("mobileCode", WCApplication.deviceId)
        }
    }

    /**
     * Registers a new account by POST; captcha is expected to come from an earlier
     * requestOfRegisterCaptcha for the same phone.
     */
    fun requestOfRegister(what: Int,
                          user_phone: String,
                          user_pwd: String,
                          user_nickname: String,
                          captcha: String,
                          callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Register, callback)
        packet.queryParams = getQueryParamsOfRegister(user_phone, user_pwd, user_nickname, captcha)
        packet.response = NetRegisterResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfRegister(
            user_phone: String,
            user_pwd: String,
            user_nickname: String,
            captcha: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_phone", user_phone)
            put("user_pwd", user_pwd)
            put("cipher_text", encrypt(user_phone))
            put("user_nickname", user_nickname)
            put("captcha", captcha)
            // channel is a fixed "4" here, a separate key from the fromClient value "2" that login
            // sends.
            put("channel", "4")
            put("mobileCode", WCApplication.deviceId)
        }
    }

    /**
     * Asks for a registration captcha for phone by POST; the result is parsed as
     * NetCaptchaResponse.
     */
    fun requestOfRegisterCaptcha(what: Int,
                                 phone: String,
                                 callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Captcha, callback)
        packet.queryParams = getQueryParamsOfRegisterCaptcha(phone)
        packet.response = NetCaptchaResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfRegisterCaptcha(phone: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("phone", phone)
            put("cipher_text", encrypt(phone))
        }
    }

    /**
     * Same parameters and response type as requestOfRegisterCaptcha; only the action differs, so
     * the two flows are told apart purely by endpoint.
     */
    fun requestOfFindPwdCaptcha(what: Int,
                                phone: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Captcha_findpwd, callback)
        packet.queryParams = getQueryParamsOfFindPwdCaptcha(phone)
        packet.response = NetCaptchaResponse()
        return packet.requestPost(what)
    }

    /**
     * Builds the same two keys as getQueryParamsOfRegisterCaptcha: phone and its encrypted form.
     */
    private fun getQueryParamsOfFindPwdCaptcha(phone: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("phone", phone)
            put("cipher_text", encrypt(phone))
        }
    }

    /**
     * Marks article_id as collected for user_id by POST.
     */
    fun requestOfArticleCollect(what: Int,
                                article_id: String,
                                user_id: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Article_Collect, callback)
        packet.queryParams = getQueryParamsOfArticleCollect(article_id, user_id)
        packet.response = NetArticleCollectResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfArticleCollect(
            article_id: String,
            user_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("article_id", article_id)
            put("user_id", user_id)
        }
    }

    /**
     * Lists collected items page by page with GET. The id goes into the URL through
     * getUrlOfCollect rather than into the query map, and page is the only endpoint key, converted
     * with toString, so page 3 is sent as "3".
     */
    fun requestOfCollect(what: Int,
                         id: String,
                         page: Int,
                         callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfCollect(ACTION_User_Collect_id, id), callback)
        packet.queryParams = generateQueryParams().apply { put("page", page.toString()) }
        packet.response = NetCollectResponse()
        return packet.requestGet(what)
    }

    /**
     * Returns action after replaceParams with key "id" and the given id; public like the other
     * getUrlOf helpers, so the same URL can be built elsewhere.
     */
    fun getUrlOfCollect(action: String, id: String): String {
        return action.replaceParams("id", id)
    }

    /**
     * Removes a collected item by POST, sending both id and userid as query keys.
     */
    fun requestOfCollectDelete(what: Int,
                               id: String,
                               userid: String,
                               callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Collect_Delete, callback)
        packet.queryParams = getQueryParamsOfCollectDelete(id, userid)
        packet.response = NetCollectDeleteResponse()
        // id is also handed to requestPost as its second argument; the same two-argument form is
        // used for register-info updates, message delete, browse delete, unfollow and order
        // cancel.
        return packet.requestPost(what, id)
    }

    private fun getQueryParamsOfCollectDelete(
            id: String,
            userid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("id", id)
            put("userid", userid)
        }
    }

    /**
     * Sends a like for article id by POST; like is forwarded as the caller's string without any
     * check or conversion here.
     */
    fun requestOfArticleLike(what: Int,
                             id: String,
                             like: String,
                             user_id: String,
                             callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Article_like, callback)
        packet.queryParams = getQueryParamsOfArticleLike(id, like, user_id)
        packet.response = NetArticleLikeResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfArticleLike(id: String,
                                            like: String,
                                            user_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("id", id)
            put("like", like)
            put("user_id", user_id)
        }
    }

    /**
     * Posts a comment with the text in commt_content; the content is not trimmed or length-checked
     * in this method.
     */
    fun requestOfArticleComment(what: Int,
                                user_id: String,
                                article_id: String,
                                commt_content: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Article_Comment, callback)
        packet.queryParams = getQueryParamsOfArticleComment(user_id, article_id, commt_content)
        packet.response = NetArticleCommentResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfArticleComment(
            user_id: String,
            article_id: String,
            commt_content: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("article_id", article_id)
            put("commt_content", commt_content)
        }
    }

    /**
     * Changes the nickname by POST, sending user_phone along with user_id and the new name.
     */
    fun requestOfNickName(what: Int,
                          user_id: String,
                          user_nickname: String,
                          user_phone: String,
                          callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_NickName, callback)
        packet.queryParams = getQueryParamsOfNickName(user_id, user_nickname, user_phone)
        packet.response = NetUserNickNameResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfNickName(
            user_id: String,
            user_nickname: String,
            user_phone: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("user_nickname", user_nickname)
            put("user_phone", user_phone)
        }
    }

    /**
     * Fetches the profile for userid with GET into NetUserInfoResponse.
     */
    fun requestOfGetUserInfo(what: Int,
                             userid: String,
                             callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Get_info, callback)
        packet.queryParams = getQueryParamsOfGetUserInfo(userid)
        packet.response = NetUserInfoResponse()
        return packet.requestGet(what)
    }

    private fun getQueryParamsOfGetUserInfo(userid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
        }
    }

    /**
     * Fetches the selectable role items with GET; unlike every other request in this object no
     * query map is assigned, so the packet is sent with whatever query state it holds by default.
     */
    fun requestOfGetUserRoleList(what: Int,
                                 callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_usernew_GetUserChooseItems, callback)
        packet.response = NetUserRoleListResponse()
        return packet.requestGet(what)
    }

    /**
     * Five-argument overload: posts one registration field to ACTION_User_Regist_Info_Update.
     * Kotlin picks between the two requestOfUpdateRegisterInfo overloads by argument count, and
     * the three-argument one goes to a different action, so passing the wrong set changes the
     * endpoint.
     */
    fun requestOfUpdateRegisterInfo(what: Int,
                                    user_id: String,
                                    content: String,
                                    user_phone: String,
                                    userRegistInfoEnum: Int,
                                    callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_Regist_Info_Update, callback)
        packet.queryParams =
                getQueryParamsOfUpdateRegisterInfo(user_id, content, user_phone, userRegistInfoEnum)
        packet.response = NetUserUpdateRegisterinfoResponse()
        // content is passed to requestPost as the second argument as well as in the query map.
        return packet.requestPost(what, content)
    }

    private fun getQueryParamsOfUpdateRegisterInfo(
            user_id: String,
            content: String,
            user_phone: String,
            userRegistInfoEnum: Int): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("content", content)
            put("user_phone", user_phone)
            // The Int field selector is sent as its decimal string, for example 2 becomes "2".
            put("userRegistInfoEnum", userRegistInfoEnum.toString())
        }
    }

    /**
     * Three-argument overload: posts content for user_id to ACTION_User_Regist_Info_Update_Role,
     * with no phone or field selector, again passing content as requestPost's second argument.
     */
    fun requestOfUpdateRegisterInfo(what: Int,
                                    user_id: String,
                                    content: String,
                                    callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_Regist_Info_Update_Role, callback)
        packet.queryParams = getQueryParamsOfUpdateRegisterInfo(user_id, content)
        packet.response = NetUserUpdateRegisterinfoResponse()
        return packet.requestPost(what, content)
    }

    /**
     * Private overload matching the role update; only user_id and content are added.
     */
    private fun getQueryParamsOfUpdateRegisterInfo(
            user_id: String,
            content: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("content", content)
        }
    }

    /**
     * Requests payment parameters by GET for an existing order, including orderCode.
     */
    fun requestOfDoPay(what: Int,
                       userid: String,
                       orderPrice: String,
                       kcid: String,
                       paytype: String,
                       orderCode: String,
                       callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_WxApi_GetPayParameter, callback)
        packet.queryParams =
                getQueryParamsOfDoPay(userid, orderPrice, kcid, paytype, orderCode)
        packet.response = NetDoPayResponse()
        return packet.requestGet(what)
    }

    /**
     * Builds exactly the same packet as requestOfDoPay: same action, same five query keys from
     * getQueryParamsOfDoPay, same response type and GET send.
     */
    fun requestOfDoPayLiveShare(what: Int,
                       userid: String,
                       orderPrice: String,
                       kcid: String,
                       paytype: String,
                       orderCode: String,
                       callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_WxApi_GetPayParameter, callback)
        packet.queryParams =
                getQueryParamsOfDoPay(userid, orderPrice, kcid, paytype, orderCode)
        packet.response = NetDoPayResponse()
        return packet.requestGet(what)
    }

    /**
     * Same payment action as requestOfDoPay but without an order code; the query map simply lacks
     * the orderCode key.
     */
    fun requestOfDoPay2(what: Int,
                        userid: String,
                        orderPrice: String,
                        kcid: String,
                        paytype: String,
                        callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_WxApi_GetPayParameter, callback)
        packet.queryParams =
                getQueryParamsOfDoPay2(userid, orderPrice, kcid, paytype)
        packet.response = NetDoPayResponse()
        return packet.requestGet(what)
    }

    /**
     * Four keys, all forwarded as the caller's strings; orderPrice is not parsed or formatted
     * here, so its format is whatever the caller passes.
     */
    private fun getQueryParamsOfDoPay2(
            userid: String,
            orderPrice: String,
            kcid: String,
            paytype: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
            put("orderPrice", orderPrice)
            put("kcid", kcid)
            put("paytype", paytype)
        }
    }

    /**
     * Same four keys as getQueryParamsOfDoPay2 plus orderCode; these two builders must be kept in
     * step if a key is renamed.
     */
    private fun getQueryParamsOfDoPay(
            userid: String,
            orderPrice: String,
            kcid: String,
            paytype: String,
            orderCode: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
            put("orderPrice", orderPrice)
            put("kcid", kcid)
            put("paytype", paytype)
            put("orderCode", orderCode)
        }
    }

    /**
     * Changes the password for a known user_id by POST; only user_id and pwd are sent, with no
     * cipher_text.
     */
    fun requestOfPwd(what: Int,
                     user_id: String,
                     pwd: String,
                     callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_pwd, callback)
        packet.queryParams = getQueryParamsOfPwd(user_id, pwd)
        packet.response = NetUserPwdResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfPwd(
            user_id: String,
            pwd: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("pwd", pwd)
        }
    }

    /**
     * Resets a forgotten password by POST using the captcha from requestOfFindPwdCaptcha.
     */
    fun requestOfPwdFind(what: Int,
                         user_phone: String,
                         user_pwd: String,
                         user_rep_pwd: String,
                         captcha: String,
                         callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_pwd_find, callback)
        packet.queryParams =
                getQueryParamsOfPwdFind(user_phone, user_pwd, user_rep_pwd, captcha)
        packet.response = NetUserPwdFindResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfPwdFind(
            user_phone: String,
            user_pwd: String,
            user_rep_pwd: String,
            captcha: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_phone", user_phone)
            put("user_pwd", user_pwd)
            // user_rep_pwd is forwarded as given; this method does not compare it with user_pwd.
            put("user_rep_pwd", user_rep_pwd)
            put("captcha", captcha)
            put("cipher_text", encrypt(user_phone))
        }
    }

    /**
     * Fetches the avatar with GET; user_id is put into the URL path and no query map is assigned.
     */
    fun requestOfAvatarBy_user_id(what: Int,
                                  user_id: String,
                                  callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfAvatarBy_user_id(ACTION_User_Avatar_user_id, user_id), callback)
        packet.response = NetUserAvatarResponse()
        return packet.requestGet(what)
    }

    /**
     * Puts user_id into the action with replaceParams under the key "user_id".
     */
    fun getUrlOfAvatarBy_user_id(action: String, user_id: String): String {
        return action.replaceParams("user_id", user_id)
    }

    /**
     * Lists messages page by page with GET, user_id in the path and page in the query map.
     */
    fun requestOfMsgListBy_user_id(what: Int,
                                   user_id: String,
                                   page: Int,
                                   callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfMsgListBy_user_id(ACTION_User_msg_list_user_id, user_id), callback)
        packet.queryParams = generateQueryParams().apply { put("page", page.toString()) }
        // The response is set to an empty String rather than a response bean, as in
        // requestOfBrowseBy_userid, so whatever the callback receives is not one of the Net beans
        // used elsewhere.
        packet.response = ""
        return packet.requestGet(what)
    }

    fun getUrlOfMsgListBy_user_id(action: String, user_id: String): String {
        return action.replaceParams("user_id", user_id)
    }

    /**
     * Marks one message as read by POST; msg_id goes into the path and userid into the query map.
     */
    fun requestOfMsgReadedBy_msg_id(what: Int,
                                    msg_id: String,
                                    userid: String,
                                    callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfMsgReadedBy_msg_id(ACTION_User_msg_readed_msg_id, msg_id), callback)
        packet.queryParams = getQueryParamsOfMsgReadedBy_msg_id(userid)
        packet.response = NetMsgReadedResponse()
        return packet.requestPost(what)
    }

    /**
     * Puts msg_id into the action with replaceParams under the key "msg_id".
     */
    fun getUrlOfMsgReadedBy_msg_id(action: String, msg_id: String): String {
        return action.replaceParams("msg_id", msg_id)
    }

    private fun getQueryParamsOfMsgReadedBy_msg_id(userid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
        }
    }

    /**
     * Gets the message count with GET; like the avatar request it carries the id only in the path.
     */
    fun requestOfMsgCountBy_user_id(what: Int,
                                    user_id: String,
                                    callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfMsgCountBy_user_id(ACTION_User_msg_count_user_id, user_id), callback)
        packet.response = NetMsgCountResponse()
        return packet.requestGet(what)
    }

    fun getUrlOfMsgCountBy_user_id(action: String, user_id: String): String {
        return action.replaceParams("user_id", user_id)
    }

    /**
     * Deletes a message by POST, sending msg_id in the query map and again as requestPost's second
     * argument; no user id is sent.
     */
    fun requestOfMsgDelete(what: Int,
                           msg_id: String,
                           callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_msg_delete, callback)
        packet.queryParams = getQueryParamsOfMsgDelete(msg_id)
        packet.response = NetMsgDeleteResponse()
        return packet.requestPost(what, msg_id)
    }

    private fun getQueryParamsOfMsgDelete(msg_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("msg_id", msg_id)
        }
    }

    /**
     * Lists browse history page by page with GET; the id key in the path is "userid", not
     * "user_id" as in the message helpers.
     */
    fun requestOfBrowseBy_userid(what: Int,
                                 userid: String,
                                 page: Int,
                                 callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfBrowseBy_userid(ACTION_User_browse_userid, userid), callback)
        packet.queryParams = generateQueryParams().apply { put("page", page.toString()) }
        packet.response = ""
        return packet.requestGet(what)
    }

    /**
     * Puts userid into the action with replaceParams under the key "userid".
     */
    fun getUrlOfBrowseBy_userid(action: String, userid: String): String {
        return action.replaceParams("userid", userid)
    }

    /**
     * Deletes one browse entry by POST, passing article_id as requestPost's second argument.
     */
    fun requestOfBrowseDelete(what: Int,
                              userid: String,
                              article_id: String,
                              callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_browse_delete, callback)
        packet.queryParams = getQueryParamsOfBrowseDelete(userid, article_id)
        packet.response = NetBrowseDeleteResponse()
        return packet.requestPost(what, article_id)
    }

    private fun getQueryParamsOfBrowseDelete(userid: String, article_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
            put("article_id", article_id)
        }
    }

    /**
     * Clears all browse history for userid by POST with the single-argument requestPost.
     */
    fun requestOfBrowseDeleteAll(what: Int,
                                 userid: String,
                                 callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_browse_delete_all, callback)
        packet.queryParams = getQueryParamsOfBrowseDeleteAll(userid)
        packet.response = NetBrowseDeleteAllResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfBrowseDeleteAll(userid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
        }
    }

    /**
     * Follows authorid on behalf of userid by POST; the query keys match requestOfUserUnFollow, so
     * only the action and response type tell them apart.
     */
    fun requestOfUserFollow(what: Int,
                            userid: String,
                            authorid: String,
                            callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_follow, callback)
        packet.queryParams = getQueryParamsOfUserFollow(userid, authorid)
        packet.response = NetUserFollowResponse()
        return packet.requestPost(what)
    }

    private fun getQueryParamsOfUserFollow(
            userid: String,
            authorid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
            put("authorid", authorid)
        }
    }

    /**
     * Unfollows by POST, and unlike follow it also passes authorid as requestPost's second
     * argument.
     */
    fun requestOfUserUnFollow(what: Int,
                              userid: String,
                              authorid: String,
                              callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(ACTION_User_unfollow, callback)
        packet.queryParams = getQueryParamsOfUserUnFollow(userid, authorid)
        packet.response = NetUserUnFollowResponse()
        return packet.requestPost(what, authorid)
    }

    private fun getQueryParamsOfUserUnFollow(
            userid: String,
            authorid: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("userid", userid)
            put("authorid", authorid)
        }
    }

    /**
     * Lists followed authors page by page with GET, userid in the path.
     */
    fun requestOfUserFollowListBy_user_id(what: Int,
                                          userid: String,
                                          page: Int,
                                          callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(getUrlOfUserFollowListBy_user_id(ACTION_User_follow_list_userid, userid), callback)
        packet.queryParams = generateQueryParams().apply { put("page", page.toString()) }
        packet.response = NetUserFollowListResponse()
        return packet.requestGet(what)
    }

    /**
     * Puts userid into the action with replaceParams under the key "userid".
     */
    fun getUrlOfUserFollowListBy_user_id(action: String, userid: String): String {
        return action.replaceParams("userid", userid)
    }

    /**
     * Lists orders with GET; page arrives as a String here, unlike the Int page of the other paged
     * requests, and is sent unchanged.
     */
    fun requestOfGetOrderList(what: Int,
                              user_id: String,
                              order_status: String,
                              page: String,
                              callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_order_GetOrderList, callback)
        packet.queryParams = getQueryParamsOfGetOrderList(user_id, order_status, page)
        packet.response = NetUserOrderListResponse()
        return packet.requestGet(what)
    }

    private fun getQueryParamsOfGetOrderList(
            user_id: String,
            order_status: String,
            page: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("order_status", order_status)
            put("page", page)
            // Page size is fixed at 20, so page "2" asks for the second block of 20 orders, if the
            // server counts pages in blocks of this size.
            put("size", "20")
        }
    }

    /**
     * Fetches full details for one order with GET.
     */
    fun requestOfGetOrderInfo(what: Int,
                              order_id: String,
                              callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_order_GetOrderFullInfo, callback)
        packet.queryParams = getQueryParamsOfGetOrderInfo(order_id)
        packet.response = NetUserOrderInfoResponse()
        return packet.requestGet(what)
    }

    private fun getQueryParamsOfGetOrderInfo(order_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("order_id", order_id)
        }
    }

    /**
     * Posts to the cancel-order action with user_id and order_id, passing order_id as
     * requestPost's second argument.
     */
    fun requestOfGetOrderDelete(what: Int,
                                user_id: String,
                                order_id: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet =
                WCGeneralProtocolPacket(ACTION_User_order_CancelOrder, callback)
        packet.queryParams = getQueryParamsOfGetOrderDelete(user_id, order_id)
        packet.response = NetUserOrderDeleteResponse()
        return packet.requestPost(what, order_id)
    }

    private fun getQueryParamsOfGetOrderDelete(
            user_id: String,
            order_id: String): HashMap<String, String> {
        return generateQueryParams().apply {
            put("user_id", user_id)
            put("order_id", order_id)
        }
    }

    /**
     * Starts the login-control check only when the application instance exists, has an adminUser
     * and that user is logged in; in every other case it returns without doing anything.
     */
    fun requestCheckLoginState(activity: Activity) {
        WCApplication.instance?.adminUser?.let { adminUser ->
            if (adminUser.isLogin()) {
                requestCheckUserState(activity)
            }
        }
    }

    /**
     * Same check as requestCheckLoginState, but when there is no instance, no adminUser or no
     * logged-in user it shows the re-login dialog at once. The CheckCallback made here is used
     * only for that dialog; the network check builds its own.
     */
    fun requestCheckLoginedState(activity: Activity) {
        val callback = CheckCallback(activity)
        WCApplication.instance?.adminUser?.let { adminUser ->
            if (adminUser.isLogin()) {
                requestCheckUserState(activity)
                // Returns from the whole function through the label, so the dialog below is not
                // shown when a check was started; a plain return would only leave the let block
                // and the alert would still appear.
                return@requestCheckLoginedState
            }
        }
        callback.showAlert("您的账号在其他设备登录，请您重新登录。")
    }

    /**
     * Sends the login-control check with GET, with no what and the returned ExRequest? discarded,
     * so callers cannot cancel it or match its result.
     */
    private fun requestCheckUserState(activity: Activity) {
        val packet = WCGeneralProtocolPacket(ACTION_User_Login_Control, CheckCallback(activity))
        packet.queryParams = generateQueryParams().apply {
            // uid falls back to an empty string when no user is present; both callers only reach
            // here after isLogin returned true.
            put("uid", WCApplication.instance?.adminUser?.uid ?: "")
            put("mobileCode", WCApplication.deviceId)
        }
        // WCResponseClazz<Any> is what CheckCallback casts the result to, so this type and the
        // cast in onSuccess must change together.
        packet.response = WCResponseClazz<Any>()
        packet.requestGet()
    }

    /**
     * Callback for the login-control check; it keeps the Activity so it can show the dialog and
     * start LoginActivity from it.
     */
    class CheckCallback(private val activity: Activity) : ExHttp.RequestCallback {
        /**
         * Failures are ignored: a network or server error leaves the user logged in and shows
         * nothing.
         */
        override fun onError(error: ExError?, status: Int, message: String?) {

        }

        override fun onSuccess(response: ExResponse) {
            // Only responses that WCHttp.isSuccess accepts are inspected; the cast assumes the
            // packet's response was a WCResponseClazz, so reusing this callback with another
            // response type would throw ClassCastException.
            if (WCHttp.isSuccess(response)) {
                val netResponse = response.response as WCResponseClazz<*>
                val code = netResponse.code
                // A rejected login check means the session is no longer valid
                if (code == null || !code.checkSuccess()) {
                    // A null code counts as a rejection; the user is logged out before playback is
                    // stopped and before the dialog shows, so the login screen opens with no
                    // session left.
                    WCApplication.instance?.adminUser?.logout()
                    WCApplication.instance?.playService?.stop()
                    // The server's msg is shown when present; otherwise the same fixed message
                    // used by requestCheckLoginedState appears.
                    showAlert(netResponse.msg ?: "您的账号在其他设备登录，请您重新登录。")
                }
            }
        }

        /**
         * Shows a dialog that is made non-cancelable and whose click listener starts LoginActivity
         * from the stored activity, so the activity must still be usable when this runs.
         */
        fun showAlert(msg: String) {
            DialogOfInfo(activity, msg, View.OnClickListener { LoginActivity.start(activity) })
                    .setDialogCancelable(false)
                    .show()
        }
    }
}
