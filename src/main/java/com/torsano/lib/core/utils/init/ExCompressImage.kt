package com.torsano.lib.core.utils.init

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.torsano.lib.core.utils.ExIs
import com.torsano.lib.core.utils.ExMD5
import com.torsano.lib.core.utils.ExThread
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmOverloads

/**
 * 图片压缩
 */
object ExCompressImage {

    /**
     * The runtime class name is also built into the default temp folder's name under external
     * storage.
     */
    val TAG: String = this.javaClass.name
    /**
     * 压缩到的图片大小(80KB)
     */
    private var mCompressImageSize = 256 * 320
    /**
     * 临时缓存目录
     */
    var mTempPath = Environment.getExternalStorageDirectory().toString() + "/Temp_${TAG}" + "/"
    /**
     * 上下文
     */
    private var mContext: Context? = null

    /**
     * 初始化
     */
    fun init(context: Context,compressImageSize: Int) {
        // The stored context is read only by clearTempFilesNotSelf, which reaches it through the
        // content resolver with !!, so init has to run before that method is called.
        this.mContext = context
        // The threshold is in bytes and is compared with File.length(). The default of 256 * 320
        // gives 81,920 bytes.
        this.mCompressImageSize = compressImageSize
    }

    /**
     * 设置 - 临时目录
     */
    fun setPath(path: String) {
        this.mTempPath = path
    }

    /**
     * 压缩图片
     */
    fun compressImage(imagePath: String): File? {
        // An empty path returns null before any file access. By default, getBitmap decodes the
        // image scaled down to fit 860x640.
        if (!ExIs.isEmpty(imagePath)) {
            val bm = this.getBitmap(imagePath)
            val imgFile = File(imagePath)
            if (bm != null) {
                // The source File is passed along so that its size and its path plus timestamp
                // decide whether a cached copy is made and what it is called.
                return this.compressBitmap(bm, imgFile)
            }
        }
        return null
    }

    /**
     * 保存图片
     */
    @JvmOverloads
    fun compressBitmap(bm: Bitmap, pic: File,
                       width: Float = bm.width.toFloat(),
                       height: Float = bm.height.toFloat()): File? {

        // In the first pass, a source already under the threshold comes back unchanged. Otherwise
        // the bitmap is written to the temp folder as JPEG at quality 90.
        var f = this.compressBitmap(bm, pic, false)

        // If the first output is still too large, it is decoded again to fit width x height and
        // re-encoded. With the defaults, both ratios come out at 1, so the second pass re-encodes
        // the image at the same size.
        if (f != null && f.length() > this.mCompressImageSize) {
            try {
                val bitmap = this.revisionImageSize(f, width, height)
                if(bitmap == null){

                }else
                    f = this.compressBitmap(bitmap, f, false )
            }catch ( e:IOException){
                // If the second decode fails, f keeps pointing at the first-pass file.
                e.printStackTrace()
            }
        }
        return f
    }

    /**
     * 保存图片
     */
    fun compressBitmap(bm: Bitmap?, pic: File?, isWebp: Boolean): File? {
        // A null bitmap or a null file returns null.
        if (bm == null) return null
        if (pic == null) return null

        // Files under the threshold are returned as they are, not copied. For example, a
        // 50,000-byte file stays itself under the default of 81,920.
        if (pic!!.length() < this.mCompressImageSize) return pic

        // 输出流
        var out: FileOutputStream? = null
        try {
            // The folder is only created when external storage is mounted.
            this.createSDDir()
            // 缓存文件名
            val key = (pic.absolutePath + pic.lastModified())
            // The cache name is the MD5 of the absolute path joined with the last-modified time.
            // The same unchanged source maps to the same cache file, while a re-saved source gets
            // a new one.
            val name = ExMD5.getMD5(key)
            val dot = pic.name.lastIndexOf('.')
            // The source's extension is kept whatever format is written, and a name with no dot
            // gets no extension.
            val ext = if (dot >= 0) pic.name.substring(dot) else ""
            val f = File(this.mTempPath, name + ext)
            // On a cache hit the file is reused as it is, and the bitmap argument is not used.
            if (f.exists()) {
                return f
            }
            // If the folder could not be made, this throws FileNotFoundException, which is caught
            // below and gives null.
            out = FileOutputStream(f)
            // 压缩并输出
            if (isWebp) {
                if (Build.VERSION.SDK_INT >= 14) {
                    bm!!.compress(Bitmap.CompressFormat.WEBP, 90, out)
                }
            } else {
                bm!!.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            out.flush()
            try {
                // If close fails, the error is logged and the file is still returned.
                out.close()
                return f
            } catch (e: IOException) {
                e.printStackTrace()
                return f
            }
        } catch (e: FileNotFoundException) {
            // For file and IO errors, the stream is closed and null is returned. Any other
            // Throwable also closes the stream but is rethrown.
            e.printStackTrace()
            if (out != null) {
                try {
                    out!!.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            if (out != null) {
                try {
                    out!!.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
            return null
        } catch (e: Throwable) {
            if (out != null) {
                try {
                    out!!.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
            throw e
        }

    }

    /**
     * 压缩图片
     * @param width 宽
     * @param height 高
     */
    @JvmOverloads
    fun getBitmap(
            imagePath: String,
            width: Float = 860F,
            height: Float = 640F
    ): Bitmap? {

        // An IOException is swallowed here, so a missing or unreadable file reaches compressImage
        // as null.
        var bitmap: Bitmap? = null
        try {
            bitmap = this.revisionImageSize(imagePath, width, height)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    @Throws(IOException::class)
    fun revisionImageSize(
            path: String,
            width: Float,
            height: Float
    ): Bitmap? {
        return this.revisionImageSize(File(path), width, height)
    }

    @Throws(IOException::class)
    fun revisionImageSize(
            file: File,
            width: Float,
            height: Float
    ): Bitmap? {

        // This first stream is used only for a bounds decode, which fills outWidth and outHeight
        // without allocating pixels. It is closed before a fresh stream is opened for the real
        // decode.
        val input = BufferedInputStream(FileInputStream(file))


        var in2: BufferedInputStream

        var i = 0
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(input, null, options)
        input.close()
        while (true) {
            // The loop halves the dimensions by shifting until both fit, and i only serves to end
            // the loop. The ratios below use the full dimensions. For example, 3000x2000 against
            // 860x640 exits at i = 2 (750x500), then ratios ceil(3.49) = 4 and ceil(3.125) = 4
            // give inSampleSize 4.
            if (options.outWidth shr i <= width &&
                    options.outHeight shr i <= height) {
                in2 = BufferedInputStream(FileInputStream(file))
                // Pick the larger of the two ratios so both sides fit, e.g. a 1720x1280 source
                // with 860x640 gives 2 and 2, so inSampleSize 2. If both ratios are 1 or less, the
                // image is decoded at full size.
                val ratio = Math.ceil((options.outWidth / width).toDouble()).toInt()
                val ratio2 = Math.ceil((options.outHeight / height).toDouble()).toInt()
                if (ratio <= 1 && ratio2 <= 1) {
                } else {
                    // On a tie, ratio2 is used, which has the same value.
                    if (ratio > ratio2) {
                        options.inSampleSize = ratio
                    } else {
                        options.inSampleSize = ratio2
                    }
                }
                // This must be reset, or the second decode would again return only bounds and no
                // bitmap.
                options.inJustDecodeBounds = false
                // use closes in2 even if decoding throws. The platform decoder may round
                // inSampleSize down to a power of two.
                return in2.use { BitmapFactory.decodeStream(it, null, options) }
            }
            i += 1
        }

    }

    /**
     * 清理临时文件夹
     */
    fun clearTempDir() {

        // The deletion is handed to ExThread.execute instead of running inline in the caller.
        ExThread.execute(Runnable { clearTempFilesNotSelf() })
    }

    /**
     * 创建临时目录
     */
    @Throws(IOException::class)
    private fun createSDDir() {
        // When storage is not mounted nothing is created, so the later FileOutputStream fails and
        // the save returns null.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val dir = File(this.mTempPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // A plain file sitting at the folder's path is deleted and replaced by a directory.
            if (!dir.isDirectory) {
                dir.delete()
                dir.mkdirs()
            }
        }
    }

    /**
     * 清理门户 - 清理所有临时文件
     */
    fun clearTempFilesNotSelf() {
        // The folder's contents are removed but the folder itself is kept.
        val file = File(this.mTempPath)
        this.deleteNotSelf(file)
        // The trailing % makes LIKE a prefix match, so MediaStore image and thumbnail rows for any
        // file under the temp path are removed.
        this.mContext!!.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_data  LIKE ?", arrayOf("${this.mTempPath}%"))
        this.mContext!!.contentResolver.delete(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                "_data  LIKE ?", arrayOf("${this.mTempPath}%"))

    }

    /**
     * Only the children are deleted here, whereas delete also removes the directory it is given.
     */
    private fun deleteNotSelf(file: File?) {
        if (file != null) {
            if (file.exists()) { // 文件存在
                if (file.isFile) { // 文件是文件
                    file.delete()
                } else if (file.isDirectory) { // 如果是文件夹
                    val childFiles = file.listFiles()// 获取子文件(夹)
                    if (childFiles != null) { // 文件不为空
                        for (f in childFiles) {
                            delete(f)
                        }
                    }
                }
            }
        }
    }

    private fun delete(file: File?) {
        if (file != null) {
            if (file.exists()) {
                if (file.isFile) {
                    file.delete()
                } else if (file.isDirectory) { // 如果是文件夹
                    val childFiles = file.listFiles()// 获取子文件(夹)
                    // When listFiles returns null, a direct delete is tried, and File.delete only
                    // succeeds on an empty directory.
                    if (childFiles == null) { // 无法获取子文件
                        file.delete()
                    } else {
                        for (f in childFiles) {
                            delete(f)
                        }
                        // The children are deleted first because File.delete cannot remove a
                        // non-empty directory.
                        file.delete()
                    }
                }
            }
        }
    }
}
