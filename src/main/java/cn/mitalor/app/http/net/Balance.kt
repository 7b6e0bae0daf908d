/*
 * Builds and sends the account balance requests. Each function wraps an action constant in a
 * WCGeneralProtocolPacket bound to the caller's callback and attaches the shared query parameters
 * from WCUserNet plus any per-call values. It then sets the response object the reply is read into
 * and issues the request, returning the ExRequest handle. Balance and recharge-list queries go out
 * as GET, and recharge payment as POST.
 */
package cn.mitalor.app.http.net

import cn.mitalor.app.bean.response.balance.MyBalance
import cn.mitalor.app.bean.response.balance.Recharge
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.http.packet.WCGeneralProtocolPacket
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExRequest

object Balance {

    /**
     * 查询我的账户
     */
    fun requestOfGetBalance(what: Int, uid: String, callback: ExHttp.RequestCallback): ExRequest? =
            WCGeneralProtocolPacket(WCConstants.Action.ACTION_APP_MY_BALANCE, callback)
                    .also {
                        // Inside the inner also, it is the parameter map from generateQueryParams
                        // rather than the packet, so userId is added to that map.
                        it.setQueryParams(WCUserNet.generateQueryParams().also {
                            it.put("userId", uid)
                        })
                        it.response = MyBalance()
                    }
                    .requestGet(what, null)

    /**
     * 我的账户-充值列表
     */
    fun requestOfGetRechargeList(what: Int, callback: ExHttp.RequestCallback): ExRequest? =
            WCGeneralProtocolPacket(WCConstants.Action.ACTION_APP_MY_RECHARGE_LIST, callback)
                    .also { it.response = Recharge() }
                    .requestGet(what, null)

    /**
     * 我的账户-充值付款
     */
    fun requestOfRechargePay(what: Int, applePayID: String, userId: String, callback: ExHttp.RequestCallback): ExRequest? =
            WCGeneralProtocolPacket(WCConstants.Action.ACTION_APP_MY_RECHARGE_PAY, callback)
                    .also {
                        it.setQueryParams(WCUserNet.generateQueryParams().also {
                            it.put("applePayID", applePayID)
                            it.put("userId", userId)
                        })
                        // Payment reads its reply into the same Recharge type as the recharge
                        // list.
                        it.response = Recharge()
                    }
                    .requestPost(what, null)
}
