/*
 * Runs the launch screen: in the online environment it first asks the server for an update,
 * otherwise it goes straight to a five-second skippable countdown while a start-up ad is
 * requested. Both network replies arrive in onSuccess or onError, told apart by their what code,
 * and an update reply either opens DialogOfUpdate or falls back to start(). Accepting the update
 * stores the APK URL, checks the write permission and queues a DownloadManager download into a
 * fixed file. DownloadReceiver then installs the file when its id matches lastDownloadId, and a
 * failed download opens the URL in a browser instead. go() picks the next page and finishes this
 * one.
 */
package cn.mitalor.app.modules.common.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.mitalor.app.R
import cn.mitalor.app.bean.response.common.NetCheckUpdateResponse
import cn.mitalor.app.bean.response.common.NetStartAdResponse
import cn.mitalor.app.core.WCConstants
import cn.mitalor.app.core.base.WCBaseActivity
import cn.mitalor.app.dialog.DialogOfInfo
import cn.mitalor.app.dialog.DialogOfUpdate
import cn.mitalor.app.ext.checkHttpCallback
import cn.mitalor.app.ext.checkSuccess
import cn.mitalor.app.ext.isSuccess
import cn.mitalor.app.ext.loadImageNoCache
import cn.mitalor.app.ext.showToast
import cn.mitalor.app.http.net.WCGeneralNet

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExPreference
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/**
 * 程序开始页面
 * */
@Suppress("DEPRECATION")
class WelcomeActivity : WCBaseActivity(), ExHttp.RequestCallback {

    override fun exInitLayout(): Int {
        return R.layout.activity_welcome
    }

    override fun exInitAfter() {
        super.exInitAfter()
        // The countdown and ad are deferred until the update check answers, so in the online
        // environment start() runs only from the update callbacks.
        if (WCConstants.Action.isEnvOnline()) {
            requestCheckUpdate()
        } else {
            this.start()
        }

    }

    companion object {
        val TAG: String = WelcomeActivity::class.java.name
        /**
         * Request code passed to requestWCPermissions and matched again in onPermissionGranted and
         * onPermissionDenied.
         */
        private const val PERMISSION_WRITE = 10

        /**
         * 请求启动图广告
         * */
        private const val WHAT_REQUEST_START_AD = 1
        /**
         * The two what codes let the single RequestCallback implementation route replies from both
         * requests.
         */
        private const val WHAT_REQUEST_CHECK_UPDATE = 2
        /**
         * 启动当前页面
         * */
        fun start(activity: Activity) {
            ExActivity.start(activity, WelcomeActivity::class.java, Bundle())
        }
    }

    /**
     * 广告展示时间
     * */
    private var curTime = 5000

    /**
     * 是否进入下一页
     * */
    private var mIsGo = true

    /**
     * APK的URL
     * */
    private var mAPKUrl = ""


    /**
     * 文件
     * */
    private var mApkFile: File? = null

    override fun onSuccess(response: ExResponse) {
        // Each reply is dropped when checkHttpCallback fails, so nothing below it runs.
        if (!this.checkHttpCallback()) {
            return
        }

        when (response.what) {
            WHAT_REQUEST_START_AD -> {
                if (this.isSuccess(response)) {
                    if (response.response is NetStartAdResponse) {
                        val netResponse = response.response as NetStartAdResponse
                        val code = netResponse.code
                        // A missing or failing server code leaves the ad area untouched, and the
                        // countdown keeps running.
                        if (code == null || !code.checkSuccess()) return
                        findViewById<ImageView>(R.id.iv_start_ad)?.let  {
                            it.loadImageNoCache((netResponse.data as NetStartAdResponse).image)
                        }
                        // Tapping the ad passes its url to go(url), which opens the next page and
                        // then a web view on top of it.
                        findViewById<ImageView>(R.id.iv_start_ad)?.setOnClickListener {
                            if (!mIsDestroy) {
                                go((netResponse.data as NetStartAdResponse).url)
                            }
                        }
                    }
                }
            }
            WHAT_REQUEST_CHECK_UPDATE -> {
                if (this.isSuccess(response)) {
                    if (response.response is NetCheckUpdateResponse) {
                        val netResponse = response.response as NetCheckUpdateResponse
                        val code = netResponse.code
                        // A failing code is not treated as an error: the launch continues without
                        // showing the dialog.
                        if (code == null || !code!!.checkSuccess()) {
                            start()
                            return
                        }
                        // Cancel resumes the normal launch through start(), while OK begins the
                        // download path; isMandatory is compared with 0 and the result is passed
                        // to the dialog as shown.
                        DialogOfUpdate(mActivity, (netResponse.data as NetCheckUpdateResponse).upgradeinfo?: "", (netResponse.data as NetCheckUpdateResponse).isMandatory == 0, View.OnClickListener   {
                            when(it?.id) {
                                R.id.tv_cancel -> start()
                                R.id.tv_ok -> showPageByWeb(mActivity, (netResponse.data as NetCheckUpdateResponse).updateurl)
                            }
                        }).show()
                        // Return here so that the start() below runs only when the reply was
                        // unsuccessful or of an unexpected type.
                        return
                    }
                }
                start()
            }
            else -> {
            }
        }
    }

    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!this.checkHttpCallback()) {
            return
        }

        // Only a failed update check needs handling, since launching must continue; a failed ad
        // request is ignored.
        when (error?.what) {
            WHAT_REQUEST_CHECK_UPDATE -> {
                start()
            }
            else -> {
            }
        }
    }

    private fun requestCheckUpdate() {
        WCGeneralNet.requestOfCheckUpdate(WHAT_REQUEST_CHECK_UPDATE, this)
    }

    /**
     * 请求启动屏广告
     * */
    private fun requestOfStartAd() {
        WCGeneralNet.requestOfStartAd(WHAT_REQUEST_START_AD, this)
    }

    /**
     * 开始跳转判断
     * */
    @SuppressLint("SetTextI18n")
    private fun start() {
        // Label starts at curTime / 1000, so 5000 shows "跳过(5s)".
        findViewById<TextView>(R.id.tv_go).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_go).text = "跳过(${curTime / 1000}s)"
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            go()
        }
        // The ad is requested while the countdown already runs, so a slow ad reply never delays
        // leaving the page.
        requestOfStartAd()
        // Ticks every second: 5000 becomes 4000, 3000, 2000, 1000 with the label updated each
        // time, and on the fifth tick curTime reaches 0 and go() runs. Once mIsGo is false the
        // runnable neither reposts itself nor navigates.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (mIsGo) {
                    curTime -= 1000
                    if (curTime > 0) {
                        findViewById<TextView>(R.id.tv_go).text = "跳过(${curTime / 1000}s)"
                        mHandler.postDelayed(this, 1000)
                    } else {
                        if (!mIsDestroy) go()
                    }
                }
            }
        }, 1000)
    }

    /**
     * 跳转
     * */
    private fun go() {
        go(null)
    }

    /**
     * 跳转:有链接跳转web
     * */
    private fun go(url: String?) {
        mHandler.removeCallbacks(null)
        // The stored flag decides between the main page and FlashActivity.
        val isLook = ExPreference.getBoolean(WCConstants.Config.PRE_TAG_APP_IS_LOOK_FLASH)
        if (isLook) {
            MainActivity.startOfNews(mActivity)
        } else {
            FlashActivity.start(mActivity)
        }
        // The web page is started after the main or flash page so that it sits above it, and
        // clearing mIsGo stops the pending countdown from navigating a second time.
        if (url != null) {
            mIsGo = false
            WebViewActivity.start(mActivity, 0, url, "")
        }
        finish()
    }


    /**
     * 进入APP下载更新页面
     *
     * @param activity context
     * @param url      url
     */
    fun showPageByWeb(activity: Activity, url: String) {
        // The URL is kept in a field because the download may only begin later, from
        // onPermissionGranted.
        mAPKUrl = url
        if (this.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadAPKFile()
        } else {
            // The result comes back through onPermissionGranted or onPermissionDenied with
            // PERMISSION_WRITE.
            this.requestWCPermissions(PERMISSION_WRITE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * 打开网页更新
     * */
    private fun openUpdateWeb() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(mAPKUrl)
        startActivity(intent)
    }

    /**
     * 下载文件
     * */
    private fun downloadAPKFile() {
        // Also requests the start-up ad again while the download is set up.
        requestOfStartAd()
        // Fixed location: directory WC on external storage holding wc.apk, shared by every
        // download.
        val dir = File(Environment.getExternalStorageDirectory(), "WC")
        dir.mkdirs()
        val file = File(dir, "wc.apk")
        mApkFile = file
        // An old file is removed first so DownloadManager can write to the same destination.
        if (file.exists()) {
            file.delete()
        }

        downloadWithDownloadManager(dir,file)

        Log.i("slack", "start download...")
    }

    /**
     * 使用url下载
     * */
    private fun  downloadByUrl(file: File){
        // Alternative downloader that loads the whole body into memory and then writes it to the
        // file; results are moved to the UI thread before the APK handlers run.
        WCGeneralNet.downloadUpdateAPKFile(0, mAPKUrl, object : ExHttp.RequestCallback {
            override fun onError(error: ExError?, status: Int, message: String?) {
                Log.i("slack", "onError: ${message}")
                this@WelcomeActivity.runOnUiThread {
                    onAPKFail()
                }
            }

            override fun onSuccess(response: ExResponse) {

                Log.i("slack", "start write...")
                if (writeToFile(FileOutputStream(file), response.getData())) {
                    this@WelcomeActivity.runOnUiThread {
                        onAPKFinish()
                    }
                    Log.i("slack", "onSuccess...")
                } else {
                    this@WelcomeActivity.runOnUiThread {
                        onAPKFail()
                    }
                }
            }

            // Writes in 8 KB chunks and reports progress before each chunk advances; for 20000
            // bytes the chunks are 8192, 8192 and 3616 with progress 0, 0.4096 and 0.8192. Returns
            // false for null data or on any write exception, closing the stream in that case.
            private fun writeToFile(fos: FileOutputStream, data: ByteArray?): Boolean {
                if (data != null) {
                    this@WelcomeActivity.runOnUiThread {
                        onAPKProgress(0f)
                    }
                    val SIZE = 1024 * 8
                    var writeSize = 0
                    val total = data.size
                    var left = total - writeSize
                    while (left > 0) {
                        val len: Int
                        len = if (left > SIZE) {
                            SIZE
                        } else {
                            left
                        }
                        try {
                            fos.write(data, writeSize, len)
                            this@WelcomeActivity.runOnUiThread {
                                onAPKProgress(writeSize / total.toFloat())
                            }
                            writeSize += SIZE
                        } catch (e: Exception) {
                            fos.close()
                            Log.i("slack", "error...${e.message}")
                            return false
                        }
                        left = total - writeSize
                    }
                    return true
                }
                return false
            }
        })
    }




    /**
     * Progress is only logged here, both from DownloadChangeObserver and from writeToFile.
     */
    internal fun onAPKProgress(progress: Float) {
        Log.i("slack", "progress..." + progress)
    }

    /**
     * Installs whatever file downloadAPKFile last put in mApkFile.
     */
    internal fun onAPKFinish() {
        this.installApk(mActivity, mApkFile)
    }

    /**
     * Any download failure falls back to opening the APK URL in a browser.
     */
    internal fun onAPKFail() {
        openUpdateWeb()
    }

    override fun onPermissionGranted(requestCode: Int, permissions: ArrayList<String>) {
        if (PERMISSION_WRITE == requestCode) {
            downloadAPKFile()
        }
    }

    /**
     * The dialog cannot be cancelled, and its button opens this app's system settings page so the
     * permission can be granted there.
     */
    override fun onPermissionDenied(requestCode: Int, permissions: ArrayList<String>) {
        if (PERMISSION_WRITE == requestCode) {
            DialogOfInfo(this, "需要文件读写权限", View.OnClickListener {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:" + this@WelcomeActivity.packageName)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            ).setDialogCancelable(false).show()
        }
    }

    private fun installApk(context: Activity, apkFile: File?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val apkUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(context, "cn.mitalor.app.fileProvider", apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                apkUri = Uri.fromFile(apkFile)
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
            // The launch screen closes once the installer is started; on failure a toast points to
            // the app market instead.
            context.finish()
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("自动安装失败，请移步应用市场下载更新")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the progress observer if a download was started.
        downloadObserver?.run {
            contentResolver.unregisterContentObserver(this)
        }
    }

    /**
     * DownloadManager下载
     * */
    private fun downloadWithDownloadManager(dir: File, file: File) {
        try {
            // 注册Broadcast Receiver
            val intentFilter = IntentFilter()
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
            // A new receiver is registered on each call so the completion broadcast reaches
            // onAPKFinish.
            registerReceiver(DownloadReceiver(), intentFilter)
            val request = DownloadManager.Request(Uri.parse(mAPKUrl))
            request.setTitle("新版本")
            request.setDescription("正在下载新版本")
            request.allowScanningByMediaScanner() //下载过程和下载完成后通知栏有通知消息
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The destination is the same file that downloadAPKFile stored in mApkFile, which is
            // the file installApk later opens.
            request.setDestinationUri(Uri.fromFile(file))
            request.setMimeType("application/vnd.android.package-archive")
            request.allowScanningByMediaScanner() // 表示媒体扫描程序可以扫描到它，这样用户就可以在媒体库应用程序中查询下载的文件。
            request.setVisibleInDownloadsUi(true)
            val downloadManager: DownloadManager =
                mActivity.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Id of the queued download; the observer and the receiver both filter by it.
            lastDownloadId = downloadManager.enqueue(request)
            downloadObserver = DownloadChangeObserver()
            // Watches the DownloadManager content tree, with descendants included, so each
            // progress change triggers onChange.
            contentResolver.registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, downloadObserver!!)
            Log.i("slack", "download..."+ lastDownloadId)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while setting up the download takes the browser fallback.
            onAPKFail()
        }
    }


    /**
     * -1 means no download has been queued yet; DownloadReceiver ignores broadcasts while it holds
     * that value.
     */
    private var lastDownloadId: Long = -1L
    private var downloadObserver: DownloadChangeObserver? = null

    /**
     * Each change re-queries the row for lastDownloadId and turns its byte counts into a fraction:
     * 3 MB of 12 MB gives 0.25.
     */
    inner class DownloadChangeObserver : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            val query = DownloadManager.Query()
            query.setFilterById(lastDownloadId)
            val dManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = dManager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                val totalColumn =
                    cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                val currentColumn =
                    cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                val totalSize = cursor.getInt(totalColumn).toFloat()
                val currentSize = cursor.getInt(currentColumn).toFloat()
                val percent = currentSize / totalSize
                val progress = Math.round(percent * 100)
                onAPKProgress(percent)
            }
            // The cursor is closed whether or not a row was found.
            cursor?.close()
        }
    }

    // 安装APP Receiver
    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                // Completion broadcasts for other downloads, or arriving before any enqueue, are
                // ignored.
                if (lastDownloadId == -1L || downloadId != lastDownloadId) {
                    return
                }
                // The matching completion hands the finished file to installApk.
                onAPKFinish();
            } else if (intent.action == DownloadManager.ACTION_NOTIFICATION_CLICKED) {
            }
        }
    }
}
