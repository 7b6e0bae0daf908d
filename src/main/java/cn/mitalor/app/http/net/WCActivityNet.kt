/*
 * Activity endpoints. Each request function first resolves its URL through a public getUrlOf
 * helper. It then sends a GET through WCGeneralProtocolPacket, with a fresh response object to
 * receive the reply.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.bean.response.news.NetActivityCategoryResponse
import cn.mitalor.app.bean.response.news.NetActivityListTypeResponse
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.ext.replaceParams
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

/**
 * <p>活动接口</p>
 */
object WCActivityNet : WCBaseNet() {


    /**
     * 获取活动分类
     */
    fun requestOfCategory(what: Int, callback: ExHttp.RequestCallback): ExRequest? =
            WCGeneralProtocolPacket(getUrlOfCategory(WCConstants.Action.ACTION_Activity_category), callback)
                    .also { it.response = NetActivityCategoryResponse() }
                    .requestGet(what, null)

    /**
     * Returns the action unchanged, since the category request carries no type or page values.
     */
    fun getUrlOfCategory(action: String): String = action


    /**
     * 获取活动目录分页
     */
    fun requestOfListType(what: Int, type: String, page: String, callback: ExHttp.RequestCallback): ExRequest? =
            WCGeneralProtocolPacket(getUrlOfListType(WCConstants.Action.ACTION_Activity_type_page, type, page), callback)
                    .also { it.response = NetActivityListTypeResponse() }
                    .requestGet(what, null)

    /**
     * Runs replaceParams on the action with the key type and then with the key page, each taking
     * the caller's string. Page numbers must therefore already be formatted as text by the caller.
     */
    fun getUrlOfListType(action: String, type: String, page: String): String = action
            .replaceParams("type", type).replaceParams("page", page)
}
