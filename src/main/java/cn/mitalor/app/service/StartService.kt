package cn.mitalor.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 播放期间保持运行的服务: started when playback starts and stopped when it ends, so that the
 * process stays in the foreground group while audio plays.
 */
class StartService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY
}
