/*
 * Builds and sends the app's general HTTP requests through WCGeneralProtocolPacket. A request
 * method creates a packet for an Action URL template or a given URL. It attaches query params,
 * headers or file params and usually a fresh typed response object to parse into. It then calls
 * requestGet, requestPost or upload with the caller's what code. Query maps start from
 * WCUserNet.generateQueryParams, while header and file maps start from the inherited
 * generateHeader and generateFileParams. Path values such as orderId and userid are substituted
 * into the action template with replaceParams before the packet is built.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.bean.response.common.NetCheckUpdateResponse
import cn.mitalor.app.bean.response.common.NetMessageAddResponse
import cn.mitalor.app.bean.response.common.NetMessageListResponse
import cn.mitalor.app.bean.response.common.NetNewGetCIDResponse
import cn.mitalor.app.bean.response.common.NetPayResponse
import cn.mitalor.app.bean.response.common.NetShareNotifyResponse
import cn.mitalor.app.bean.response.common.NetStartAdResponse
import cn.mitalor.app.bean.response.common.NetUserAvatarUploadResponse
import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants.Action
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket

import com.torsano.lib.core.utils.ExDevice
import com.torsano.lib.core.utils.init.ExCompressImage
import com.torsano.lib.http.ExHttp.RequestCallback
import com.torsano.lib.http.ExHttp.UploadCallback
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExRequest
import com.torsano.lib.http.entry.ExResponse

import java.io.File

/**
 * des: 接口网络层
 */
object WCGeneralNet : WCBaseNet() {

    /**
     * 确认支付结果接口
     *
     * @param what
     * @param orderId 订单号
     */
    fun requestOfGetPayResult(what: Int, orderId: String?, callback: RequestCallback): ExRequest? {
        // A null orderId sends nothing and returns null, so callers must handle a null ExRequest
        // as well as a failed request.
        if (orderId != null) {
            val packet = WCGeneralProtocolPacket(
                getUrlOfGetPayResult(Action.ACTION_APP_PAY_GET_RESULT_WXPAY, orderId), callback
            )
            // The packet parses the reply into this fresh NetPayResponse instance, so each call
            // gets its own response object.
            packet.setResponse(NetPayResponse())
            return packet.requestGet(what, null)
        } else {
            return null
        }
    }

    /**
     * 获取url
     * @param action
     * @param orderId
     */
    fun getUrlOfGetPayResult(action: String, orderId: String): String {
        // Fills the orderId placeholder in the action template with the given value and returns
        // the finished URL.
        return action.replaceParams("orderId", orderId)
    }

    /**
     * 获取开屏广告请求
     */
    fun requestOfStartAd(what: Int, callback: RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_APP_START_AD, callback)
        packet.setResponse(NetStartAdResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 检查更新
     */
    fun requestOfCheckUpdate(what: Int, callback: RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_APP_CHECK_UPDATE, callback)
        // The query params must be set before requestGet, because the packet sends whatever map it
        // holds at that moment.
        packet.queryParams = getQueryParamsOfCheckUpdate()
        packet.setResponse(NetCheckUpdateResponse())
        return packet.requestGet(what, null)
    }

    private fun getQueryParamsOfCheckUpdate(): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // The !! throws if WCApplication.context has not been set, so this can only run after the
        // application context exists.
        queryParams["version"] = ExDevice.getVersionCode(WCApplication.context!!).toString()
        queryParams["from"] = "Android"
        return queryParams
    }

    /**
     * 请求分享通知-新闻资讯
     */
    fun requestOfShareNotifyOfNews(article_id: String): ExRequest? {
        // News shares are sent with type "1" and activity shares with type "2", both through
        // requestOfShareNotify.
        return requestOfShareNotify("1", article_id)
    }

    /**
     * 请求分享通知-平台活动
     *
     * @param article_id
     */
    fun requestOfShareNotifyOfActivity(article_id: String): ExRequest? {
        return requestOfShareNotify("2", article_id)
    }

    /**
     * 请求分享通知
     *
     * @param type
     * @param article_id
     */
    fun requestOfShareNotify(type: String, article_id: String): ExRequest? {
        // This is a fire-and-forget notification: both callback methods are empty, so errors and
        // successes are dropped silently.
        val packet = WCGeneralProtocolPacket(Action.ACTION_SHARE_NOTIFY,
            object : RequestCallback {
                override fun onError(error: ExError?, status: Int, message: String?) {
                }

                override fun onSuccess(response: ExResponse) {
                }
            })
        packet.queryParams = getQueryParamsOfShareNotify(type, article_id)
        packet.setResponse(NetShareNotifyResponse())
        // The what code is -1 because no caller receives a result to tell apart.
        return packet.requestPost(-1, null)
    }

    private fun getQueryParamsOfShareNotify(type: String, article_id: String): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["type"] = type
        queryParams["article_id"] = article_id
        // With no application instance or no logged-in admin user, the user_id falls back to "0".
        queryParams["user_id"] = WCApplication.instance?.adminUser?.uid ?: "0"
        return queryParams
    }

    /**
     * 获取cid
     */
    fun requestOfNewGetCid(what: Int, callback: RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_Article_ArticleNew_getcid, callback)
        packet.setResponse(NetNewGetCIDResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 图片压缩
     */
    fun compressImage(filePath: String): String {
        var resultPath = filePath
        // init runs again on every call, each time passing 1024 * 1024 * 1 = 1,048,576 and a
        // context that must not be null.
        ExCompressImage.init(WCApplication.context!!, 1024 * 1024 * 1)
        val compressedFile = ExCompressImage.compressImage(filePath)
        // When compression returns null, the original filePath is returned unchanged, so callers
        // always get a usable path.
        if (compressedFile != null) {
            resultPath = compressedFile.absolutePath
        }
        return resultPath
    }

    /**
     * 上传图片
     * @param what
     * @param filePath 图片的绝对路径
     * @param toCropImgW 裁切的宽
     * @param toCropImgH 裁切的高
     */
    fun uploadOfImageFile(
        what: Int,
        filePath: String,
        toCropImgW: Int,
        toCropImgH: Int,
        callback: UploadCallback
    ): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_User_Avatar_Upload, callback)
        // The header carries the auth entry built from the current user, and fileParams carries
        // the image and crop settings.
        packet.header = getHeaderOfFile()
        packet.fileParams = getFileParamsOfFile(filePath, toCropImgW, toCropImgH)
        packet.setResponse(NetUserAvatarUploadResponse())
        return packet.upload(what, null)
    }

    /**
     * 获取文件头
     */
    fun getHeaderOfFile(): Map<String, String> {
        val header = generateHeader()
        val uid = WCApplication.instance?.adminUser?.uid ?: ""
        // For uid "42" the header value is "42," followed by encrypt("42"); without a user it is
        // "," followed by encrypt("").
        header["auth"] = uid + "," + encrypt(uid)
        return header
    }

    /**
     * 上传文件参数，从左上角按给定宽高裁切
     */
    fun getFileParamsOfFile(
        filePath: String,
        toCropImgW: Int,
        toCropImgH: Int
    ): Map<String, Any> {
        val fileParams = generateFileParams()
        // The image is sent under the "files" key as a File object; this line does not check
        // whether the file exists.
        fileParams["files"] = File(filePath)
        fileParams["request"] = "crop"
        // The crop origin is fixed at 0,0, so the server crops a toCropImgW by toCropImgH region
        // starting at the top-left corner.
        fileParams["toCropImgX"] = 0
        fileParams["toCropImgY"] = 0
        fileParams["toCropImgW"] = toCropImgW
        fileParams["toCropImgH"] = toCropImgH
        return fileParams
    }

    /**
     * 获取消息列表
     * @param what
     * @param userid
     * @param callback
     */
    fun requestOfMessageList(
        what: Int,
        userid: String,
        callback: RequestCallback
    ): ExRequest? {
        // The userid is put into the URL path rather than into the query params.
        val packet = WCGeneralProtocolPacket(
            getUrlOfMessageList(Action.ACTION_Message_list_user_id, userid), callback
        )
        packet.setResponse(NetMessageListResponse())
        return packet.requestGet(what, null)
    }

    /**
     * 获取url
     * @param action
     * @param userid
     */
    fun getUrlOfMessageList(action: String, userid: String): String {
        // Fills the userid placeholder in the action template with the given value.
        return action.replaceParams("userid", userid)
    }

    /**
     * 反馈中心添加
     * @param user_id
     * @param message
     * @param categoryid
     */
    fun requestOfMessageAdd(
        what: Int,
        user_id: String,
        message: String,
        categoryid: String,
        callback: RequestCallback
    ): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_Message_Add, callback)
        packet.queryParams = getQueryParamsOfMessageAdd(user_id, message, categoryid)
        packet.setResponse(NetMessageAddResponse())
        // Unlike the list request, this is a POST that sends the user_id, message and categoryid
        // built below.
        return packet.requestPost(what, null)
    }

    private fun getQueryParamsOfMessageAdd(
        user_id: String,
        message: String,
        categoryid: String
    ): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        queryParams["user_id"] = user_id
        queryParams["message"] = message
        queryParams["categoryid"] = categoryid
        return queryParams
    }

    /**
     * 下载apk文件
     */
    fun downloadUpdateAPKFile(what: Int, url: String, callback: RequestCallback): ExRequest? {
        // The URL is used exactly as given, and no response object is set, so the download reply
        // is left to the packet's default handling.
        val packet = WCGeneralProtocolPacket(url, callback)
        return packet.requestGet(what = what, remark = null)
    }

}
