/*
 * Bound service that streams playlist audio through FmlPlayer, reports player state to registered
 * callbacks and writes each downloaded chunk to a file on external storage. A client binds, gets
 * the instance through LocalBinder, and calls initialize(), which configures the library and
 * builds the listeners that playOfUrl later attaches. play(id) finds the item, and playOfUrl
 * rebuilds the player on a worker thread. The prepared listener then starts playback and a
 * one-second progress timer. The mLoadGen counter lets stop() drop a pending load, and unbinding
 * releases the player, frees the library and cancels the timer.
 */
package cn.mitalor.app.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import cn.mitalor.app.bean.ClazzDetail
import cn.mitalor.app.bean.ClazzExpNews
import cn.mitalor.app.http.net.WCAnalytics
import com.torsano.lib.core.utils.ExToast
import com.seldatra.audiolibrary.FmlPlayer
import com.seldatra.audiolibrary.PlayerListener.OnCompletionListener
import com.seldatra.audiolibrary.PlayerListener.OnDownloadedListener
import com.seldatra.audiolibrary.PlayerListener.OnErrorListener
import com.seldatra.audiolibrary.PlayerListener.OnPreparedListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class PlayService : Service() {

    /**
     * Created in initialize, replaced with a fresh controller by closeFX before each load, and
     * released and nulled by release().
     */
    private var fxController: FmlPlayer.FxController? = null

    /**
     * Each load thread takes this lock first and then the service monitor, always in that order.
     */
    private val mLock = Object()

    private val mBinder = LocalBinder()

    /**
     * Points first at the save directory, then at the file for the current audio; the download
     * listener writes to it.
     */
    private var saveFile: File? = null
    /**
     * Opened on the first non-empty download chunk; closed on an empty chunk or when the next load
     * begins.
     */
    private var mFChannel: FileChannel? = null

    inner class LocalBinder() : Binder() {
        fun getService(): PlayService = this@PlayService
    }

    /**
     * Methods may be called on the caller's thread, the player's listener threads or the timer
     * thread.
     */
    interface OnPlayCallback {
        fun onPrepared(item: PlayItem?)

        fun onError(message: String)

        fun onStart()

        fun onPause()

        fun onPlay(item: PlayItem?)

        fun onStop()

        fun onCompletion(item: PlayItem?)

        /*播放百分比*/
        fun onProgress(time: String, percent: Int)

        /**
         * Receives the player's total time rounded to the nearest whole number, in the same unit
         * totalTime uses.
         */
        fun onMaxProgress(max: Int)
    }


    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * Tears down the player, then the library, then the timer, so the timer task finds no player
     * if it runs in between.
     */
    override fun onUnbind(intent: Intent): Boolean {
        release()
        FmlPlayer.free()
        synchronized(this) {
            timer?.cancel()
            timer = null
        }
        return super.onUnbind(intent)
    }

    @Synchronized
    fun initialize() {
        //初始化player
        FmlPlayer.init(this, true)
        FmlPlayer.setNetTimeOut(CONFIG_NET_TIMEOUT)
        FmlPlayer.setNetBuffer(CONFIG_NET_BUFFER)
        FmlPlayer.setNetPreBufPercentage(10)
        fxController = FmlPlayer.FxController()

        // Runs after prepareAsync finishes: clears the busy flag so play(id) accepts requests
        // again, reports the duration, then starts playback.
        mPreparedListener = object : OnPreparedListener {
            override fun OnPrepared(player: FmlPlayer?) {
                mIsBusy = false
                for (it in mCallbackList) {
                    if (fmlPlayer != null) {
                        it.onPrepared(mCurItem)

                        /*此处获取总时长*/
                        it.onMaxProgress(Math.round(fmlPlayer!!.totalTime).toInt())

                    }
                }
                // A stop() during preparation may already have nulled the player; in that case
                // nothing is played or timed.
                if (fmlPlayer == null) {
                    return
                }
                //play
                fmlPlayer?.play()
                for (it in mCallbackList) {
                    if (fmlPlayer != null) it.onPlay(mCurItem)
                }

                WCAnalytics.onListenStartEvent(mCurItem)
                startTimerTask()
            }

        }

        // error listener
        mErrorListener = OnErrorListener { _, errorCode ->
            mIsBusy = false
            stopTimerTask()
            for (it in mCallbackList) {
                if (fmlPlayer != null) it.onError("$errorCode")
            }
        }

        // completion
        mCompletionListener = OnCompletionListener {
            if (fmlPlayer != null) {
                fmlPlayer?.stop()
                fmlPlayer?.release()
                fmlPlayer = null
            }

            stopTimerTask()
            for (it in mCallbackList) {
                it.onCompletion(mCurItem)
            }
            WCAnalytics.onListenCompleteEvent(mCurItem)
            if (mLoopList)
                playNext()

        }

        // downloaded
        mDownloadedListener = object : OnDownloadedListener {
            // A non-null, non-empty buffer is appended to saveFile; a null or zero-length one
            // marks the end and closes the channel. Exceptions are only printed.
            override fun onDownloaded(player: FmlPlayer?, buffer: ByteBuffer?, length: Int) {
                try {
                    if (buffer != null && length != 0) {
                        if (mFChannel == null) {
                            mFChannel = FileOutputStream(saveFile).channel
                        }
                        mFChannel!!.write(buffer)
                    } else if (mFChannel != null) {
                        mFChannel?.close()
                        mFChannel = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    // 关闭音效
    @Synchronized
    private fun closeFX() {
        // Only replaces an existing controller; after release() it stays null.
        if (fxController != null) {
            fxController?.release()
            fxController = FmlPlayer.FxController()
        }
    }

    // 关闭播放器
    @Synchronized
    private fun release() {
        fmlPlayer?.stop()
        fmlPlayer?.release()
        fmlPlayer = null
        fxController?.release()
        fxController = null
        mIsBusy = false
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////Logic////////////////////////////////////////////////
    var mCurItem: PlayItem? = null // 正在播放的对象

    /**
     * Index of mCurItem in mPlayList, set by play(id) and read by playNext and playPrevious.
     */
    var mCurItemPos: Int? = null // 当前播放的position
    var mPlayList: List<PlayItem>? = null // 播放的列表

    var fmlPlayer: FmlPlayer? = null
    /**
     * True from playOfUrl until preparation ends, an error occurs or a control call clears it;
     * play(id) ignores requests while it is set.
     */
    var mIsBusy: Boolean = false
    /**
     * Captured by each load thread; stop() increments it so a thread still waiting for the locks
     * returns without building a player.
     */
    private var mLoadGen = 0

    var mLoopList: Boolean = false // 是否循环播放列表


    /**
     * Copy-on-write so the timer and listener threads can iterate while other threads add or
     * remove callbacks.
     */
    private var mCallbackList: MutableList<OnPlayCallback> = CopyOnWriteArrayList<OnPlayCallback>()

    fun getPlayItem(): PlayItem? {
        return mCurItem
    }

    fun initPlayList(list: List<PlayItem>?) {
        // A null list is ignored and the previous playlist kept.
        if (list != null) this.mPlayList = list
    }

    fun addOnPlayListener(listener: OnPlayCallback) {
        mCallbackList.add(listener)
    }

    fun removeOnPlayListener(listener: OnPlayCallback) {
        mCallbackList.remove(listener)
    }


    @Synchronized
    fun seekTo(progress: Int) {
        // progress is a percentage of totalTime; with totalTime 200 and progress 25, the seek goes
        // to 25 * 200 / 100 = 50.
        if (fmlPlayer != null) {
            val aTime = fmlPlayer!!.totalTime
            val cTime = progress * aTime / 100
            fmlPlayer?.seekTo(cTime)
        }
    }

    @Synchronized
    fun pause() {
        // Halts progress ticks; callbacks get onPause only if a player exists.
        mIsBusy = false
        fmlPlayer?.pause()

        stopTimerTask()
        for (it in mCallbackList) {
            if (fmlPlayer != null) it.onPause()
        }
    }

    @Synchronized
    fun pauseIfNotOnForeground() {
    }

    private fun isAppOnForeground(): Boolean {
        val activityManager = applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.packageName
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun play() {
        // Resumes the current player and restarts the progress timer from an immediate tick.
        mIsBusy = false
        fmlPlayer?.play()
        startTimerTask()

        for (it in mCallbackList) {
            if (fmlPlayer != null) it.onPlay(mCurItem)
        }
    }

    @Synchronized
    fun stop() {

        // Bumping the generation first makes any queued load thread exit. Callbacks run before
        // release() so the player is still non-null and they are notified. The running timer task
        // keeps firing but returns early once fmlPlayer is null.
        mIsBusy = false
        mLoadGen++
        fmlPlayer?.stop()

        for (it in mCallbackList) {
            if (fmlPlayer != null) it.onStop()
        }

        release()

        mPlayList = null
        mCurItem = null
    }

    @Synchronized
    fun playPrevious(): Boolean {
        mIsBusy = false
        // Moves one index back, e.g. from 3 to 2; at index 0 it shows a toast and returns false.
        if (mPlayList == null || mCurItemPos == null) {
            return false
        }

        val pos = mCurItemPos!! - 1
        if (mCurItemPos != null && mCurItemPos == 0) {
            ExToast.show(this, "这是第一条")
        }
        return if (pos >= 0) {
            play(mPlayList!![pos].mId!!)
            true
        } else {
            false
        }
    }

    @Synchronized
    fun playNext(): Boolean {

        // Clearing the busy flag lets the following play(id) call proceed. With 5 items at index
        // 4, pos becomes 5: looping wraps it to 0, otherwise a toast is shown and false is
        // returned.
        mIsBusy = false
        if (mPlayList == null || mCurItemPos == null) {
            return false
        }
        var pos = mCurItemPos!! + 1
        if (pos == mPlayList!!.size) {
            if (mLoopList) {
                pos = 0
            } else {
                ExToast.show(this, "这是最后一条")
            }
        }
        return if (pos < mPlayList!!.size) {
            play(mPlayList!![pos].mId!!)
            true
        } else {
            false
        }
    }

    @Synchronized
    fun playOfUrl(url: String?) {
        if (url == null) return

        mIsBusy = true
        // Snapshot of the generation, compared inside the thread after it acquires both locks.
        val loadGen = mLoadGen
        for (it in mCallbackList) {
            // onStart is sent only when a previous player still exists.
            if (fmlPlayer != null) it.onStart()
        }

        val mThread = object : Thread() {
            override fun run() {
                // Holding the service monitor keeps control calls such as stop() out while the old
                // player is replaced.
                synchronized(mLock) { synchronized(this@PlayService) {
                    if (loadGen != mLoadGen) return
                    closeFX()

                    if (fmlPlayer != null) {
                        fmlPlayer?.stop()
                        fmlPlayer?.release()
                        fmlPlayer = null
                    }

                    try {
                        fmlPlayer = FmlPlayer()
                        // The URL is set before audioName is read below, since the file name comes
                        // from the player.
                        fmlPlayer!!.setNetFile(url)
                        fmlPlayer!!.setLooping(false)
                        fmlPlayer!!.setOnCompletionListener(mCompletionListener)
                        fmlPlayer!!.setOnPreparedListener(mPreparedListener)
                        fmlPlayer!!.setOnErrorListener(mErrorListener)
                        fmlPlayer!!.setOnDownloadedListener(mDownloadedListener)

                        // The directory is created if it does not exist; the audio file is then
                        // placed inside it.
                        var saveFilePath = Environment.getExternalStorageDirectory().absolutePath + "/TestAudio/"

                        saveFile = File(saveFilePath)

                        if (!saveFile!!.exists()) {
                            saveFile!!.mkdirs()
                        }

                        saveFilePath += fmlPlayer!!.audioName

                        // Closes the previous audio's channel so the next chunk opens a new one on
                        // the new file.
                        try { mFChannel?.close() } catch (e: IOException) { e.printStackTrace() }
                        mFChannel = null
                        saveFile = File(saveFilePath)
                        // Any existing file with the same name is deleted and recreated empty, so
                        // each load starts from zero bytes.
                        if (saveFile!!.exists()) {
                            saveFile!!.delete()
                        }
                        saveFile!!.createNewFile()
                        fmlPlayer!!.prepareAsync()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        mIsBusy = false
                        for (it in mCallbackList) it.onError("${e.message}")
                    }

                } }
            }
        }
        mThread.start()
    }

    /**
     * Asking for the item already loaded toggles it: paused resumes, playing pauses. Otherwise the
     * whole list is scanned, so the last entry with a matching id wins, and its URL is loaded.
     */
    fun play(id: String) {
        if (mIsBusy || mPlayList == null) return
        if (mCurItem != null && fmlPlayer != null && mCurItem!!.mId == id) {
            if (fmlPlayer!!.isPausing) {
                play()
                return
            } else if (fmlPlayer!!.isPlaying) {
                pause()
                return
            }
        }
        var isHas = false

        if (mPlayList != null) {
            val iterator = mPlayList!!.iterator()
            var index = 0
           
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.mId == id) {
                    mCurItem = item
                    mCurItemPos = index
                    isHas = true
                }
                index++
            }
        }

        // Nothing happens when the id is absent or the item has no URL.
        if (isHas && mCurItem != null && mCurItem?.mUrl != null) {
            playOfUrl(mCurItem!!.mUrl!!)
        }
    }

    /**
     * Read by playNext and by the completion listener to decide whether to continue with the next
     * item.
     */
    fun loopList(loop: Boolean) {
        this.mLoopList = loop
    }

    /**
     * Replaced by each startTimerTask call; cancelling it leaves the shared Timer alive for reuse.
     */
    private var timerTask: TimerTask? = null
    /**
     * Created on first use and reused; only onUnbind cancels and nulls it.
     */
    private var timer: Timer? = null

    /*播放百分比*/
    @Synchronized
    private fun startTimerTask() {
        if (timerTask != null)
            timerTask?.cancel()

        if (timer == null) {
            timer = Timer()
        }

        // Formats position/total as m:ss; with currentPosition 75.4 and totalTime 200 it sends
        // "1:15/3:20". Ticks are skipped while totalTime is not positive.
        timerTask = object : TimerTask() {
            override fun run() {
                val player = fmlPlayer ?: return
                if (player.totalTime <= 0)
                        return

                val cTime = player.currentPosition
                val aTime = player.totalTime

                val sb = StringBuilder()
                val cMin = cTime.toInt() / 60
                val cSec = cTime.toInt() % 60
                val aMin = aTime.toInt() / 60
                val aSec = aTime.toInt() % 60
                sb.append(cMin).append(":")
                        .append(if (cSec < 10) "0$cSec" else cSec).append("/")
                sb.append(aMin).append(":").append(if (aSec < 10) "0$aSec" else aSec)

                // Truncated percentage: 75.4 * 100 / 200 = 37.7 becomes 37.
                val buf = ((cTime * 100 / aTime).toInt())
                for (it in mCallbackList) {
                    if (fmlPlayer != null) it.onProgress(sb.toString(), buf)
                }
            }
        }

        // First tick immediately, then every 1000 ms.
        timer?.schedule(timerTask, 0, 1000)
    }

    @Synchronized
    private fun stopTimerTask() {
        if (timerTask != null)
            timerTask?.cancel()
    }


    companion object {
        /**
         * Passed to FmlPlayer.setNetBuffer in initialize.
         */
        private const val CONFIG_NET_BUFFER = 10000
        /**
         * Passed to FmlPlayer.setNetTimeOut in initialize.
         */
        private const val CONFIG_NET_TIMEOUT = 5000

        val TAG: String = PlayService::class.java.name

    }

    /*音频实例化*/
    class PlayItem {

        companion object {
            val TYPE_CLAZZ_TEACHER = 1
            val TYPE_CLAZZ_TODAY = 2
            val TYPE_CLAZZ_SHARE = 3
        }

        /**
         * Matched against the id given to play(id); mUrl below is what playOfUrl streams.
         */
        var mId: String? = null
        var mTitle: String? = null
        var mImageUrl: String? = null
        var mTeacher: String? = null
        var mTeacherId: String? = null
        var mClazzType: Int? = null
        var mIsFree: Int? = null

        var mUrl: String? = null

        var mClazzDetail: ClazzDetail? = null //教师寄语
        var mClazzExpNews: ClazzExpNews? = null //当天新闻
        var pptimagelist: List<String>? = null

    }

    /**
     * These four listeners stay null until initialize() runs, and each new player in playOfUrl is
     * given all four.
     */
    private var mCompletionListener: OnCompletionListener? = null

    private var mPreparedListener: OnPreparedListener? = null

    private var mErrorListener: OnErrorListener? = null

    private var mDownloadedListener: OnDownloadedListener? = null
}
