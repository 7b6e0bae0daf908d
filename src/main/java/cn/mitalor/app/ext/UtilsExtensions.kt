/*
 * Collects string, number and date helpers: toasts through the application context, {key}
 * placeholder replacement, success-code checks against WCConstants, relative-time labels,
 * two-decimal price text, and a preference-backed list of viewed news ids. Each string time parser
 * tries one date pattern and hands the parsed Date to Date.formatOfFriendlyTime, returning the
 * input unchanged when parsing fails. The Of-suffixed top-level functions at the end repeat the
 * helpers for callers that pass the value as the first argument.
 */
package cn.mitalor.app.ext

import android.annotation.SuppressLint

import cn.mitalor.app.core.WCApplication
import cn.mitalor.app.core.WCConstants

import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.core.utils.ExToast

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// utils ---------------------------------------------------------
/**
 * 快速显示Toast
 */
fun String.showToast() {
    // Nothing is shown while the application context is null.
    if (WCApplication.context != null) ExToast.show(WCApplication.context!!, this)
}

/**
 * 替换 {key} 形式的参数.
 */
fun String.replaceParams(key: String, value: String): String = this.replace("{$key}", value, true)

/**
 * 检查返回的成功true
 */
fun String.checkSuccess(): Boolean = this == WCConstants.NetCode.SUCCESS

/**
 * 格式化消息的友好时间返回.
 */
@SuppressLint("SimpleDateFormat")
fun String.formatOfFriendlyTimeByFormat001(): String {
    var result = this
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: Date = sdf.parse(this@formatOfFriendlyTimeByFormat001)
        result = date.formatOfFriendlyTime()
    } catch (e: ParseException) {
    }
    return result
}

/**
 * 格式化消息的友好时间返回.
 */
@SuppressLint("SimpleDateFormat")
fun String.formatOfFriendlyTimeByFormat003(): String {
    var result = this
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date: Date = sdf.parse(this@formatOfFriendlyTimeByFormat003)
        result = date.formatOfFriendlyTime()
    } catch (e: ParseException) {
    }
    return result
}

/**
 * 格式化消息的友好时间返回.
 */
@SuppressLint("SimpleDateFormat")
fun String.formatOfFriendlyTimeByFormat002(): String {
    var result = this
    try {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val date: Date = sdf.parse(this@formatOfFriendlyTimeByFormat002)
        result = date.formatOfFriendlyTime()
    } catch (e: ParseException) {
    }
    return result
}

/**
 * 格式化消息的友好时间返回.
 */
fun Long.formatOfFriendlyTime(): String {
    // Treats the value as epoch milliseconds.
    val date = Date(this)
    return date.formatOfFriendlyTime()
}

/**
 * 格式化消息的友好时间返回.
 */
@SuppressLint("SimpleDateFormat")
fun Date.formatOfFriendlyTime(): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    // Any date on another local calendar day keeps this yyyy-MM-dd text; only dates on today's
    // calendar day are rewritten below.
    var ftime = format.format(this@formatOfFriendlyTime)
    val cal = Calendar.getInstance()
    // 判断是否是同一天
    val lt = (this@formatOfFriendlyTime.time + TimeZone.getDefault().getOffset(this@formatOfFriendlyTime.time)) / 86400000
    // As with lt, adding the zone offset before dividing by 86,400,000 ms gives a local day
    // number, so days == 0 means the same local calendar day.
    val ct = (cal.timeInMillis + TimeZone.getDefault().getOffset(cal.timeInMillis)) / 86400000
    val days = (ct - lt).toInt()
    if (days == 0) {
        // Counts whole hours elapsed, truncated: 59 minutes gives 0, which is shown as the
        // one-hour label, and 150 minutes gives 2.
        val hour = ((cal.timeInMillis - this@formatOfFriendlyTime.time) / 3600000).toInt()
        if (hour == 0)
            ftime = "1小时前"
        else
            ftime = "${hour}小时前"
    }
    return ftime
}

/**
 * 格式化价格
 */
fun String.formatOfPrice(): String {
    var result = this
    try {
        // Text that does not parse as a double is returned as given.
        result = java.lang.Double.parseDouble(this).formatOfPrice()
    } catch (e: Exception) {
    }
    return result
}

/**
 * 格式化价格
 */
fun Double.formatOfPrice(): String {
    if (this == 0.0) return "0.00"
    var bigDecimal = BigDecimal(this)
    try {
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        // The US symbols keep a dot as the decimal separator so that BigDecimal can parse the
        // text; for example, 3.456 formats to 3.46 under DecimalFormat's default half-even
        // rounding, and 2.5 becomes 2.50.
        bigDecimal = BigDecimal(df.format(this))
    } catch (e: Exception) {
    }
    return bigDecimal.toString()
}

/**
 * preference 记录已看的资讯.
 */
fun String.putNewsLooked() {
    // Each call appends a comma and this id to the stored string, so repeated calls store repeated
    // entries; checkNewsLooked splits on the same comma.
    ExPreference.putString(
        WCConstants.Config.PRE_TAG_APP_NEWS_LOOKED_CONTENT,
        ExPreference.getString(WCConstants.Config.PRE_TAG_APP_NEWS_LOOKED_CONTENT) + "," + this
    )
}

/**
 * preference 检查资讯是否已看.
 */
fun String.checkNewsLooked(): Boolean {
    // Match on whole comma-separated entries, ignoring case.
    return ExPreference.getString(WCConstants.Config.PRE_TAG_APP_NEWS_LOOKED_CONTENT)
        .split(",").any { it.equals(this, true) }
}

// The same calls in plain form, the text passed first.
@JvmName("showToastOf") fun showToast(msg: String?) = msg?.showToast()
@JvmName("replaceParamsOf") fun replaceParams(text: String, key: String, value: String): String = text.replaceParams(key, value)
/**
 * A null code yields false instead of throwing.
 */
@JvmName("checkSuccessOf") fun checkSuccess(code: String?): Boolean = code?.checkSuccess() == true
@JvmName("formatOfFriendlyTimeByFormat001Of") fun formatOfFriendlyTimeByFormat001(time: String): String = time.formatOfFriendlyTimeByFormat001()
@JvmName("formatOfFriendlyTimeByFormat002Of") fun formatOfFriendlyTimeByFormat002(time: String): String = time.formatOfFriendlyTimeByFormat002()
@JvmName("putNewsLookedOf") fun putNewsLooked(id: String) = id.putNewsLooked()
@JvmName("checkNewsLookedOf") fun checkNewsLooked(id: String): Boolean = id.checkNewsLooked()
