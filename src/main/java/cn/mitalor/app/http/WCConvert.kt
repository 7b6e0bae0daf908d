package cn.mitalor.app.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.torsano.lib.http.ible.IExConvert

/**
 * 解析的规则制定
 */
object WCConvert : IExConvert {

    /**
     * 字节数组 转为 指定Class 泛型
     * @param data
     * @param cls
     * @param T    指定Class类型
     * @return T
     */
    override fun <T> getByte2Cls(data: ByteArray?, cls: Class<T>): T? {
        var t: T? = null
        try {
            // Any parse exception is printed and swallowed; the caller gets null and cannot tell a
            // parse failure from a null result.
            t = JSON.parseObject(data, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return t
    }

    /**
     * 字符串 转为 指定Class 泛型
     * @param str
     * @param cls
     * @param T    指定Class类型
     * @return T
     */
    override fun <T> getString2Cls(str: String?, cls: Class<T>): T? {
        var t: T? = null
        try {
            // Same contract as getByte2Cls: failures come back as null.
            t = JSON.parseObject(str, cls)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return t
    }

    fun getObj2String(obj:Any):String{
        // Serialised with fastjson's default settings.
        var data=JSON.toJSONString(obj)
        return data
    }

    /**
     * Json 转为 List对象
     * @param data
     * @param clazz
     * @return List<T>
     */
    fun <T> getObjectList(data: String?, clazz: Class<T>): List<T>? {
        var list: List<T>? = null
        // Null or empty input returns null, not an empty list, before fastjson is called.
        if (data == null || data.length == 0) {
            return null
        }
        try {
            list = JSON.parseArray(data, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * Json 转为 T
     * @param data
     * @param typeReference
     * @return T
     */
    fun <T> getObject(data: String?, typeReference: TypeReference<T>): T? {
        var t: T? = null
        // Same empty check as getObjectList; a parse failure also yields null.
        if (data == null || data.length == 0) {
            return null
        }
        try {
            t = JSON.parseObject(data, typeReference)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return t
    }
}
