/*
 * Static helpers for the HTTP layer: closing quietly, probing stream length, guessing a file's
 * MIME type, reading a stream into bytes with a pooled buffer, decoding bytes with a charset
 * fallback and hex MD5 hashing. They share no state.
 */
package com.torsano.lib.http.tool

import android.text.TextUtils
import com.torsano.lib.http.ext.ByteArrayPool
import com.torsano.lib.http.ext.PoolingByteArrayOutputStream
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ExHttpUtils {

    /**
     * 回收
     */
    fun closeQuietly(closeable: Closeable?) {
        // A null closeable is skipped, and anything close() throws is swallowed.
        try {
            closeable?.close()
        } catch (e: Throwable) {
        }
    }

    /**
     * 获取流的大小
     */
    fun getInputStreamLength(inputStream: InputStream): Long {
        // Stays -1 (unknown) unless the stream is a file or byte-array stream, whose available()
        // is used; exceptions also leave -1.
        var length = -1L
        try {
            when (inputStream) {
                is FileInputStream, is ByteArrayInputStream -> length = inputStream.available().toLong()
            }
        } catch (e: Throwable) {
        }
        return length
    }

    /**
     * 获取文件的内容类型
     */
    fun getFileContentType(file: File): String {
        val filename = file.name
        // 根据文件名来获取
        val contentType = HttpURLConnection.guessContentTypeFromName(filename)
        // Null or empty guesses get the generic binary type; otherwise a trailing /jpg is
        // rewritten, so image/jpg becomes image/jpeg.
        return if (TextUtils.isEmpty(contentType)) {
            // 无法确定文件类型时统一使用这个
            "application/octet-stream"
        } else {
            contentType.replaceFirst(("\\/jpg$").toRegex(), "/jpeg")
        }
    }

    /**
     * 字流转字节
     */
    @Throws(IOException::class)
    fun inputStreamToBytes(inputStream: InputStream, contentLength: Long): ByteArray {
        // Each call uses its own pool; the finally block returns the buffer and closes the output
        // even on IOException, while the input stream stays open for the caller.
        val pool = ByteArrayPool(4096)
        val bytes = PoolingByteArrayOutputStream(pool, contentLength.toInt())
        var buffer: ByteArray? = null
        try {
            buffer = pool.getBuf(1024)
            var count = inputStream.read(buffer!!)
            while (count != -1) {
                bytes.write(buffer, 0, count)
                count = inputStream.read(buffer)
            }
            return bytes.toByteArray()
        } finally {
            pool.returnBuf(buffer)
            bytes.close()
        }
    }

    /**
     * 字节转字符串（编码）
     */
    fun byteToString(data: ByteArray?, charset: String?): String? {
        if (data == null) return null
        // A null charset uses the platform default, and a charset name Charset.forName rejects
        // falls back to it too.
        return try {
            if (charset == null) String(data)
            else String(data, Charset.forName(charset))
        } catch (e: UnsupportedEncodingException) {
            String(data)
        } catch (e: IllegalArgumentException) {
            String(data)
        }
    }


    /**
     * Null input, or MD5 being unavailable, yields an empty string.
     */
    fun getMD5(value: String?): String {
        if (value == null) return ""
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("MD5")
            val inputByteArray = value.toByteArray(charset("utf-8"))
            messageDigest!!.update(inputByteArray)
            val resultByteArray = messageDigest.digest()
            val buf = StringBuffer()
            for (i in resultByteArray.indices) {
                // Masking with 0xff avoids sign extension: byte -1 gives ff, and byte 10 gives a,
                // which is padded to 0a.
                var hex = Integer.toHexString(0xff and resultByteArray[i].toInt())
                if (hex.length < 2)
                    hex = "0$hex"
                buf.append(hex)
            }
            return buf.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

}
