/*
 * Builds and sends the class-section network requests (home, course masters, orders, shares, news,
 * comments and BGM likes) from a stateless singleton that extends WCBaseNet. Each public function
 * creates a WCGeneralProtocolPacket from an action constant and the caller's callback. Where the
 * request needs arguments, it attaches a query map built by a private helper that starts from
 * WCUserNet.generateQueryParams and adds its own keys. It then attaches an empty response object
 * of the expected type and sends the packet with requestGet or requestPost. The caller's what
 * value goes unchanged to that send call, and the resulting ExRequest? is returned. The three BGM
 * like entry points share one private dispatcher that picks the action from the play item type.
 */
package cn.mitalor.app.http.net

import android.util.Log

import cn.mitalor.app.bean.response.clazz.NetClazzBuyedResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailClassResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseMasterResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCoursePlayingResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseSearchRecommendResponse
import cn.mitalor.app.bean.response.clazz.NetClazzCourseSearchResponse
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzExpNewsPlayingResponse
import cn.mitalor.app.bean.response.clazz.NetClazzGiftListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzHomeResponse
import cn.mitalor.app.bean.response.clazz.NetClazzLiveShareIsVipResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageAddResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageLikeResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzMessageUnLikeResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderBuysListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderCancelResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderDetailResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderOrderListResponse
import cn.mitalor.app.bean.response.clazz.NetClazzOrderSubmitResponse
import cn.mitalor.app.bean.response.clazz.NetClazzVideoListResponse
import cn.mitalor.app.bean.response.clazz.NetLiveShareDetailsResponse
import cn.mitalor.app.bean.response.clazz.NetLiveShareListResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket
import cn.mitalor.app.service.PlayService

import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

/**
 * <p>
 *     课堂相关协议请求
 * </p>
 *
 */
object WCClazzNet : WCBaseNet() {

    /**
     * 课堂首页
     */
    fun requestOfGetHome(what: Int,
                         callback: ExHttp.RequestCallback): ExRequest? {
        // The home request sets no query map of its own, unlike the paged and id-based requests
        // below, so only the action and callback define it.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Home,
                callback)
        packet.setResponse(NetClazzHomeResponse())
        // what is handed straight to the packet, and the second argument is null here, as in most
        // requests in this object. The returned ExRequest is nullable, so callers must handle a
        // null result.
        return packet.requestGet(what, null)
    }
    /**
     * 课程大师列表
     */
    fun requestOfGetCourseMasterList(what: Int, pageIndex: Int,
                         callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_List,
                callback)
        // The query map must be set before requestGet is called, because that call is what returns
        // the request.
        packet.setQueryParams(getQueryParamsOfGetCourseMasterList(pageIndex))
        packet.setResponse(NetClazzCourseMasterResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师列表*/
    private fun getQueryParamsOfGetCourseMasterList(pageIndex: Int): HashMap<String, String> {
        // Starts from the common map returned by WCUserNet.generateQueryParams. Assigning a key
        // below replaces any entry of the same name already in that map.
        val queryParams = WCUserNet.generateQueryParams()
        // The page number is sent as its decimal text, for example pageIndex 2 becomes "2". No
        // range check is made, so 0 or negative values are sent as given.
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }
    /**
     * 课程大师详情
     */
    fun requestOfGetCourseMasterDetail(what: Int, id: String, uid:String,
                                     callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Details,
                callback)
        // id and uid are strings, and both are put into the query map exactly as passed, empty
        // strings included.
        packet.setQueryParams(getQueryParamsOfGetCourseMasterDetail(id, uid))
        packet.setResponse(NetClazzCourseMasterDetailResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师详情*/
    private fun getQueryParamsOfGetCourseMasterDetail(id: String, uid:String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["id"] = id
        queryParams["uid"] = uid
        return queryParams
    }
    /**
     * 课程大师课表详情
     */
    fun requestOfGetCourseMasterClassDetail(what: Int, id: String, uid:String,
                                       callback: ExHttp.RequestCallback): ExRequest? {
        // Uses the same id and uid keys as the master detail request, but a different action and a
        // different response type.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_ClassDetails,
                callback)
        packet.setQueryParams(getQueryParamsOfGetCourseMasterClassDetail(id, uid))
        packet.setResponse(NetClazzCourseMasterDetailClassResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师课表详情*/
    private fun getQueryParamsOfGetCourseMasterClassDetail(id: String, uid:String): HashMap<String, String> {
        // Builds exactly the same keys as getQueryParamsOfGetCourseMasterDetail. Only the action
        // chosen by the caller distinguishes the two requests.
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["id"] = id
        queryParams["uid"] = uid
        return queryParams
    }
    /**
     * 课程大师搜索推荐
     */
    fun requestOfGetCourseMasterSearchRecommend(what: Int,
                               callback: ExHttp.RequestCallback): ExRequest? {
        // The search recommendation request needs no arguments, so no query map is attached.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_SearchRecommend,
                callback)
        packet.setResponse(NetClazzCourseSearchRecommendResponse())
        return packet.requestGet(what, null)
    }
    /**
     * 课程大师搜索
     */
    fun requestOfGetCourseMasterSearch(what: Int,input: String,pageIndex: Int,
                                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Search,
                callback)
        // The search text and page number both travel as query values.
        packet.setQueryParams(getQueryParamsOfGetCourseMasterSearch(input, pageIndex))
        packet.setResponse(NetClazzCourseSearchResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师搜索*/
    private fun getQueryParamsOfGetCourseMasterSearch(input: String, pageIndex: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // input is stored verbatim, with no trimming, so an empty search string is sent as an
        // empty value.
        queryParams["input"] = input
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }
    /**
     * 课程大师click:课程-直播
     */
    fun requestOfGetCourseMasterPlaying(what: Int,id: Int,
                                       callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_Playing,
                callback)
        // The live course id is an Int here, whereas most other id parameters in this object are
        // strings.
        packet.setQueryParams(getQueryParamsOfGetCourseMasterPlaying(id))
        packet.setResponse(NetClazzCoursePlayingResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师直播*/
    private fun getQueryParamsOfGetCourseMasterPlaying(id: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // String interpolation of an Int gives the same text as toString, for example 57 becomes
        // "57".
        queryParams["id"] = "$id"
        return queryParams
    }
    /**
     * 课程大师礼物列表
     */
    fun requestOfGetCourseMasterGiftList(what: Int,
                                        callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_CourseMaster_GiftList,
                callback)
        // The gift list needs no arguments and sends only the action, callback and response type.
        packet.setResponse(NetClazzGiftListResponse())
        return packet.requestGet(what, null)
    }


    /**
     * 课程大师订单提交
     */
    fun requestOfGetOrderSubmit(what: Int, uid: String,courseId: String,
                                         callback: ExHttp.RequestCallback): ExRequest? {
        // Order submission is sent with requestPost, unlike the read-only detail and list
        // requests.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_Submit,
                callback)
        packet.setQueryParams(getQueryParamsOfGetOrderSubmit(uid, courseId))
        packet.setResponse(NetClazzOrderSubmitResponse())
        return packet.requestPost(what, null)
    }

    /**
     * 课程大师订单提交
     */
    fun requestOfGetOrderSubmitNew(what: Int, uid: String,courseId: String,payTyp: String,
                                    courseType:String, callback: ExHttp.RequestCallback): ExRequest? {
        // Targets the same ACTION_CLAZZ_Order_Submit action as requestOfGetOrderSubmit. The
        // difference is the query map, which carries the caller's pay type and course type.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_Submit,
                callback)
        packet.setQueryParams(getQueryParamsOfGetOrderSubmitNew(uid, courseId, payTyp, courseType))
        packet.setResponse(NetClazzOrderSubmitResponse())
        Log.e("","请求体")
        // The packet is fully configured before this post call returns the request.
        return packet.requestPost(what, null)
    }
    /*课程大师提交订单*/
    private fun getQueryParamsOfGetOrderSubmit(uid: String, courseId: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["courseId"] = courseId
        // The older submit path always sends paytyp "1"; callers have no way to change it through
        // this helper.
        queryParams["paytyp"] = "1"
        return queryParams
    }
    /*课程大师提交订单*/
    private fun getQueryParamsOfGetOrderSubmitNew(uid: String, courseId: String,payTyp:String,courseType:String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["courseId"] = courseId
        // payTyp and courseType are passed through unchecked. The key name stays "paytyp" even
        // though the parameter is spelled payTyp.
        queryParams["paytyp"] = payTyp
        queryParams["courseType"] = courseType
        return queryParams
    }
    /**
     * 课程大师订单详情
     */
    fun requestOfGetOrderDetail(what: Int, uid: String,oId: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_Detail,
                callback)
        // Order detail identifies the order by the uid and oId pair.
        packet.setQueryParams(getQueryParamsOfGetOrderDetail(uid, oId))
        packet.setResponse(NetClazzOrderDetailResponse())
        return packet.requestGet(what, null)
    }
    /*课程大师订单详情*/
    private fun getQueryParamsOfGetOrderDetail(uid: String, oId: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["oId"] = oId
        return queryParams
    }
    /**
     * 课程大师订单取消
     */
    fun requestOfGetOrderCancel(what: Int, uid: String,oId: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_Cancel,
                callback)
        packet.setQueryParams(getQueryParamsOfGetOrderCancel(uid, oId))
        packet.setResponse(NetClazzOrderCancelResponse())
        // Unlike most requests here, oId rather than null is passed as the second argument of
        // requestGet.
        return packet.requestGet(what, oId)
    }
    /*课程大师订单取消*/
    private fun getQueryParamsOfGetOrderCancel(uid: String, oId: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["oId"] = oId
        return queryParams
    }
    /**
     * 课程大师已购列表
     */
    fun requestOfGetOrderBuysV2(what: Int, uid: String,
                              callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_BuysV2,
                callback)
        // Reuses the uid-only helper getQueryParamsOfGetOrderBuys rather than a dedicated one.
        packet.setQueryParams(getQueryParamsOfGetOrderBuys(uid))
        packet.setResponse(NetClazzBuyedResponse())
        return packet.requestGet(what, null)
    }

    /****************** 老师分享列表 ****************/
    fun requestOfGetLiveShareList(what: Int, pageIndex: Int,
                                  callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_LIVE_SHARE_LIST,
                callback)
        // The share list is paged by pageIndex alone and has no user id in its own keys.
        packet.setQueryParams(getQueryParamsOfGetLiveShareList(pageIndex))
        packet.setResponse(NetLiveShareListResponse())
        return packet.requestGet(what, null)
    }

    /********************* 老师分享详情 *****************************/
    fun requestOfGetLiveShareDetails(what: Int, id: String,
                                   callback: ExHttp.RequestCallback): ExRequest? {
        // The uid comes from the application's adminUser rather than from a parameter. It falls
        // back to an empty string when the application instance, the admin user or its uid is
        // null, so the request is still sent.
        val uid = WCApplication.instance?.adminUser?.uid ?: ""
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_LIVE_SHARE_DETAILS,
                callback)
        packet.setQueryParams(getQueryParamsOfGetLiveShareDetails(id,uid))
        packet.setResponse(NetLiveShareDetailsResponse())
        return packet.requestGet(what, null)
    }
    /*分享详情*/
    private fun getQueryParamsOfGetLiveShareDetails(id: String,uid: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["id"] = id
        queryParams["uid"] = uid
        return queryParams
    }

    fun requestOfGetLike(what: Int, uid: String,id: String,type: String,
                         callback: ExHttp.RequestCallback): ExRequest? {
        // Sent with requestGet. Its query map comes from getQueryParamsOfGetOrderBuys(uid), so it
        // holds the common parameters plus uid, and the reply is parsed as
        // NetLiveShareListResponse.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_LIVE_SHARE_LIKE,
                callback)
        packet.setQueryParams(getQueryParamsOfGetOrderBuys(uid))
        packet.setResponse(NetLiveShareListResponse())
        return packet.requestGet(what, null)
    }
    /******************* 课堂视频 ********************/

    fun requestOfGetCourseMasterVideoList(what: Int,pageIndex: Int,
                                           callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_VIDEO_LIST, callback)
        // The video list is paged by pageIndex only.
        packet.setQueryParams(getQueryParamsOfGetCourseMasterVideoList(pageIndex))
        packet.setResponse(NetClazzVideoListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * Builds the same single pageIndex key as the course master list helper.
     */
    private fun getQueryParamsOfGetCourseMasterVideoList(pageIndex: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }

    /********************* 直播分享 是否VIP *************************/
    fun requestOfGetIsVip(what: Int, uid: String,
                                      callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_LIVE_SHARE_IS_VIP,
                callback)
        // The one-argument overload is selected by argument count here, so only uid is added, not
        // pageIndex or type.
        packet.setQueryParams(getQueryParamsOfGetOrderOrderList(uid))
        packet.setResponse(NetClazzLiveShareIsVipResponse())
        return packet.requestGet(what, null)
    }

    /*仅含 uid 的参数*/
    private fun getQueryParamsOfGetOrderOrderList(uid: String): HashMap<String, String> {
        // This overload is also used by requestOfGetIsVip, even though its name refers to the
        // order list.
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        return queryParams
    }

    /*分享列表*/
    private fun getQueryParamsOfGetLiveShareList(pageIndex: Int): HashMap<String, String> {
        // Builds the share-list query with the same single pageIndex key used by the video and
        // course master lists.
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }

    /*已购列表*/
    private fun getQueryParamsOfGetOrderBuys(uid: String): HashMap<String, String> {
        // Shared by requestOfGetOrderBuysV2 and requestOfGetLike, so a change to its keys affects
        // both requests.
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        return queryParams
    }

    /********************* 课程大师 订单列表  ****************/
    fun requestOfGetOrderBuysList(what: Int, uid: String,pageIndex: Int,
                             callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_BuyList,
                callback)
        // The bought-order list is paged per user, so both uid and pageIndex are sent.
        packet.setQueryParams(getQueryParamsOfGetOrderBuysList(uid,pageIndex))
        packet.setResponse(NetClazzOrderBuysListResponse())
        return packet.requestGet(what, null)
    }
    /*订单列表*/
    private fun getQueryParamsOfGetOrderBuysList(uid: String,pageIndex: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }

    /********************* 课程大师 订单列表 全部待支付已支付  ****************/
    fun requestOfGetOrderOrderList(what: Int, uid: String,type: Int,pageIndex: Int,
                                  callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Order_OrderList,callback)
        // The public function takes (uid, type, pageIndex), but the helper takes (uid, pageIndex,
        // type). The call reorders the arguments, and both are Int, so swapping them here would
        // still compile while sending the wrong values.
        packet.setQueryParams(getQueryParamsOfGetOrderOrderList(uid,pageIndex,type))
        packet.setResponse(NetClazzOrderOrderListResponse())
        return packet.requestGet(what, null)
    }
    /*订单列表*/
    private fun getQueryParamsOfGetOrderOrderList(uid: String, pageIndex: Int, type: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["uid"] = uid
        queryParams["pageIndex"] = pageIndex.toString()
        // type is sent as decimal text, for example 2 becomes "2". This three-argument overload is
        // chosen over the uid-only one by argument count.
        queryParams["type"] = type.toString()
        return queryParams
    }


    /****************** ExpNews 分享列表  ****************/
    fun requestOfGetExpNewsList(what: Int, pageIndex: Int,sortType: Int,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_ExpNews_List,
                callback)
        // ExpNews paging carries both pageIndex and sortType.
        packet.setQueryParams(getQueryParamsOfGetExpNewsList(pageIndex,sortType))
        packet.setResponse(NetClazzExpNewsListResponse())
        return packet.requestGet(what, null)
    }

    /*分享列表*/
    private fun getQueryParamsOfGetExpNewsList(pageIndex: Int,sortType: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["pageIndex"] = pageIndex.toString()
        // sortType is sent as its decimal text with no check against known sort values.
        queryParams["sortType"] = sortType.toString()
        return queryParams
    }

    /********************* ExpNews 详情  ****************/
    fun requestOfGetExpNewsDetail(what: Int, id: String,
                                  callback: ExHttp.RequestCallback): ExRequest? {
        // The news detail is fetched through the ACTION_CLAZZ_ExpNews_share action, keyed by id
        // only.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_ExpNews_share,
                callback)
        packet.setQueryParams(getQueryParamsOfGetExpNewsDetail(id))
        packet.setResponse(NetClazzExpNewsDetailResponse())
        return packet.requestGet(what, null)
    }
    /*ExpNews 详情*/
    private fun getQueryParamsOfGetExpNewsDetail(id: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["id"] = id
        return queryParams
    }

    /**
     * ExpNews 直播
     */
    fun requestOfGetExpNewsPlaying(what: Int,id: Int,
                                        callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_ExpNews_Playing,
                callback)
        // As with the course master live request, the id is an Int and is turned into text in the
        // helper.
        packet.setQueryParams(getQueryParamsOfGetExpNewsPlaying(id))
        packet.setResponse(NetClazzExpNewsPlayingResponse())
        return packet.requestGet(what, null)
    }
    /*ExpNews 直播*/
    private fun getQueryParamsOfGetExpNewsPlaying(id: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // Interpolation produces the same text as toString, for example -1 becomes "-1".
        queryParams["id"] = "$id"
        return queryParams
    }

    /**
     * 添加评论
     */
    fun requestOfGetMessageAdd(what: Int,classId: String,userId:String,content:String,
                                   callback: ExHttp.RequestCallback): ExRequest? {
        // Adding a comment is sent with requestPost, carrying the class id, user id and comment
        // text.
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Message_Add,
                callback)
        packet.setQueryParams(getQueryParamsOfGetMessageAdd(classId,userId,content))
        packet.setResponse(NetClazzMessageAddResponse())
        return packet.requestPost(what, null)
    }
    /*添加评论*/
    private fun getQueryParamsOfGetMessageAdd(classId: String,userId:String,content:String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["classId"] = classId
        queryParams["userId"] = userId
        // content goes into the map unchanged, with no trimming or length check in this code.
        queryParams["content"] = content
        return queryParams
    }

    /**
     * 评论列表
     */
    fun requestOfGetMessageList(what: Int,classId: String,pageIndex:Int,
                               callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Message_List,
                callback)
        // Comments are fetched per class, one page at a time.
        packet.setQueryParams(getQueryParamsOfGetMessageList(classId,pageIndex))
        packet.setResponse(NetClazzMessageListResponse())
        return packet.requestGet(what, null)
    }
    /*评论列表*/
    private fun getQueryParamsOfGetMessageList(classId: String,pageIndex:Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["classId"] = classId
        // "$pageIndex" gives the same decimal text as toString, for example 1 becomes "1".
        queryParams["pageIndex"] = "$pageIndex"
        return queryParams
    }

    /**
     * 评论点赞
     */
    fun requestOfGetMessageLike(what: Int,msgId: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Message_Like,
                callback)
        packet.setQueryParams(getQueryParamsOfGetMessageLike(msgId))
        packet.setResponse(NetClazzMessageLikeResponse())
        // msgId is passed both in the query map and as the second argument of requestPost.
        return packet.requestPost(what, msgId)
    }
    /*评论点赞*/
    private fun getQueryParamsOfGetMessageLike(msgId: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["msgId"] = msgId
        return queryParams
    }

    /**
     * 评论取消点赞
     */
    fun requestOfGetMessageUnLike(what: Int,msgId: String,
                                callback: ExHttp.RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(WCConstants.Action.ACTION_CLAZZ_Message_UnLike,
                callback)
        packet.setQueryParams(getQueryParamsOfGetMessageUnLike(msgId))
        packet.setResponse(NetClazzMessageUnLikeResponse())
        // Mirrors the like request: same key and second argument, different action and response
        // type.
        return packet.requestPost(what, msgId)
    }
    /*评论取消点赞*/
    private fun getQueryParamsOfGetMessageUnLike(msgId: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // Interpolating a String yields the same string, so this equals assigning msgId directly.
        queryParams["msgId"] = "$msgId"
        return queryParams
    }
    /**
     * 课堂BGM点赞
     */
    fun requestOfHandleMusicLike(what: Int,courseId: String,  type: Int,
                                 callback: ExHttp.RequestCallback): ExRequest?{
        //1，点赞，2取消 3查询
        return requestOfHandleMusicLikeOrUnLike(what,courseId, type,"1",callback)
    }
    /**
     * 课堂BGM取消点赞
     */
    fun requestOfHandleMusicUnLike(what: Int,courseId: String, type: Int,callback: ExHttp.RequestCallback): ExRequest?{
        //1，点赞，2取消 3查询
        return requestOfHandleMusicLikeOrUnLike(what,courseId, type, "2", callback)
    }
    /**
     * 课堂BGM 查询是否点赞
     */
    fun requestOfGetMusicLikeState(what: Int,courseId: String,  type: Int,callback: ExHttp.RequestCallback): ExRequest?{
        // Mode "3" queries the like state. The result is null when the type parameter, passed on
        // as itemType, matches none of the known play item types.
        return requestOfHandleMusicLikeOrUnLike(what, courseId, type, "3", callback)

    }

    /**
     * 课堂BGM：点赞、取消点赞或查询
     * 根据 itemType 选择对应的点赞接口，未知类型返回 null
     */
    private fun requestOfHandleMusicLikeOrUnLike(what: Int,courseId: String, itemType: Int, type:String,
                                                 callback: ExHttp.RequestCallback): ExRequest? {
        // Stays null unless one of the item types below selects an action, and it is returned
        // as-is in that case.
        var request:ExRequest ?= null
        var url: String?= null
        // The branches are checked in order, so if two PlayService.PlayItem constants shared a
        // value, the earlier branch would win.
        if (itemType == PlayService.PlayItem.TYPE_CLAZZ_SHARE){
            url = WCConstants.Action.ACTION_CLAZZ_SHARINGSUMMARY_LIKE
        }else if (itemType == PlayService.PlayItem.TYPE_CLAZZ_TEACHER){
            // Teacher items map to the course master like action.
            url = WCConstants.Action.ACTION_CLAZZ_COURSEMASERT_LIKE
        }else if (itemType == PlayService.PlayItem.TYPE_CLAZZ_TODAY){
            // Today items map to the ExpNews like action. Any other itemType leaves url null.
            url = WCConstants.Action.ACTION_CLAZZ_EXPNEWS_LIKE
        }
        // With an unknown itemType, no packet is built and nothing is sent, so the caller receives
        // null and its callback is never handed to a packet.
        if (url != null){
            val packet = WCGeneralProtocolPacket(url,callback)
            val queryParams = WCUserNet.generateQueryParams()
            // As in requestOfGetLiveShareDetails, the uid comes from the application's admin user
            // and becomes an empty string when any step in that chain is null.
            queryParams["uid"] = WCApplication.instance?.adminUser?.uid ?: ""
            // courseId is sent under the key "id" for all three item types.
            queryParams["id"] = courseId
            // type is the mode string set by the public wrappers. For example,
            // requestOfHandleMusicUnLike with a teacher item posts to the course master like
            // action with type "2".
            queryParams["type"] = type
            packet.setQueryParams(queryParams)
            // All three modes and all three item types parse the reply as
            // NetClazzMessageLikeResponse.
            packet.setResponse(NetClazzMessageLikeResponse())
            // Every like, unlike and query call is sent with requestPost, including the state
            // query.
            request = packet.requestPost(what, null)
        }
        // Returns either the posted request or null when no action matched.
        return  request
    }
}
