/*
 * Open helper for building requests. Each generate* method returns a new empty map for the caller
 * to fill. The other methods turn parameters into strings: they URL-encode values, append a query
 * string, unwrap quoted JSON fragments, or delegate to WCConvert and AES.
 */
package cn.mitalor.app.core.base

import android.net.Uri

import cn.mitalor.app.http.WCBuildHttpRule
import cn.mitalor.app.http.WCConvert
import cn.mitalor.app.http.utils.AES

import com.torsano.lib.core.utils.ExIs

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * [WCBaseNet] 此基类对一些需要对参数进行调整，可通过基类进行操作调整
 */
open class WCBaseNet {

    /**
     * 请求参数 body
     */
    fun generateBodyParams(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 请求参数 file
     */
    fun generateFileParams(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 请求参数 query
     */
    fun generateQueryParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 请求 header
     */
    fun generateHeader(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 请求 multipart
     */
    fun generateMutilpartParams(): HashMap<String, String> {
        return HashMap()
    }

    /**
     * 请求 content 参数
     */
    fun generateContentParams(): HashMap<String, Any> {
        return HashMap()
    }

    fun generateBodyContent(contentParams: Map<String, Any>): String {
        return WCConvert.getObj2String(contentParams)
    }

    /**
     * Uses form-style URL encoding, so a space becomes '+'; if the charset is rejected, the input
     * is returned unchanged.
     */
    fun getEncodeUTF(value: String): String {
        var encodeValue = value
        try {
            encodeValue = URLEncoder.encode(encodeValue, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return encodeValue
    }

    fun getGenerateUrl(url: String, key: String, value: String): String {
        // Replaces every occurrence of key, ignoring case; for example ("/u/{ID}", "{id}", "7")
        // gives "/u/7".
        return url.replace(key, value, true)
    }

    fun getGenerateUrl(url: String, params: Map<String, String>): String {
        val sbUrl = StringBuilder(url)
        if (!url.contains("?")) {
            sbUrl.append("?")
        } else if (!url.endsWith("?")) {
            sbUrl.append("&")
        }
        if (!ExIs.isEmpty(params)) {
            params.keys.forEach { key ->
                val value = params[key]
                if (key != null && value != null) {
                    sbUrl.append(Uri.encode(key, WCBuildHttpRule.DEFAULT_CHARSET))
                        .append("=")
                        .append(Uri.encode(value, WCBuildHttpRule.DEFAULT_CHARSET))
                        .append("&")
                }
            }
        }
        if (sbUrl[sbUrl.length - 1] == '&') {
            sbUrl.deleteCharAt(sbUrl.length - 1)
        }
        if (sbUrl[sbUrl.length - 1] == '?') {
            sbUrl.deleteCharAt(sbUrl.length - 1)
        }
        return sbUrl.toString()
    }

    /**
     * [removeSpecialCharacter] 请求去除敏感符号
     */
    fun removeSpecialCharacter(content: String): String {
        // Unwraps objects and arrays that were serialized as quoted strings, then drops every
        // backslash; for example, {"a":"{\"b\":1}"} becomes {"a":{"b":1}}. Backslash removal runs
        // last so that the ]\" pattern can still match.
        var handleContent = content
        handleContent = handleContent
            .replace("\"{", "{")
            .replace("}\"", "}")
            .replace("\"[", "[")
            .replace("]\"", "]")
            .replace("]\\\"", "]")
            .replace("\\", "")
        return handleContent
    }

    /**
     * encrypt [AES 加密]
     */
    fun encrypt(param: String): String {
        return AES.encrypt(param)
    }

}
