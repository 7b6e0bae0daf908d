package cn.mitalor.app.event

import java.io.Serializable

/**
 * 支付结果：支付方式 (LibOfPay.WECHAT_PAY_RESULT, ALIPAY_PAY_RESULT) → 结果 (SUCCESS, FAIL)
 */
class PayResult(val result: Map<String, String>) : Serializable
