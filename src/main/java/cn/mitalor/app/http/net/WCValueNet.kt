/*
 * Requests price evaluation results. requestOfGetValueResult builds a packet for the price-result
 * action and adds id and pageIndex to WCUserNet's base query params. It sets a
 * NetValuePriceResultResponse to parse into and sends a GET tagged with the caller's what code.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.bean.response.common.NetValuePriceResultResponse
import cn.mitalor.app.core.WCConstants.Action
import cn.mitalor.app.core.base.WCBaseNet
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket

import com.torsano.lib.http.ExHttp.RequestCallback
import com.torsano.lib.http.entry.ExRequest

object WCValueNet : WCBaseNet() {

    /**
     * 价格评估
     */
    fun requestOfGetValueResult(what: Int, id: Int, pageIndex: Int, callback: RequestCallback): ExRequest? {
        val packet = WCGeneralProtocolPacket(Action.ACTION_Value_Price_PriceResult, callback)
        packet.queryParams = getQueryParamsOfGetValueResult(id, pageIndex)
        packet.setResponse(NetValuePriceResultResponse())
        return packet.requestGet(what, null)
    }

    private fun getQueryParamsOfGetValueResult(id: Int, pageIndex: Int): HashMap<String, String> {
        val queryParams = WCUserNet.generateQueryParams()
        // Both ints are sent as decimal strings, so pageIndex 2 is sent as "2".
        queryParams["id"] = id.toString()
        queryParams["pageIndex"] = pageIndex.toString()
        return queryParams
    }
}
