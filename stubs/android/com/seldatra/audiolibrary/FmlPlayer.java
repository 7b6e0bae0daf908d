/*
 * Stand-in for the seldatra audio library's player (not served by any registry): plays a network
 * file through Android's MediaPlayer. Times are in seconds. Errors are logged with the library's
 * error_* strings and reported with their number.
 */
package com.seldatra.audiolibrary;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class FmlPlayer {

    private static final String TAG = "FmlPlayer";

    private static Context sContext;
    private static int sNetTimeOut;
    private static int sNetBuffer;
    private static int sNetPreBufPercentage;

    /** Sound effects are not part of this player; a controller holds nothing. */
    public static class FxController {
        public void release() {
        }
    }

    public static void init(Context context, boolean flag) {
        sContext = context.getApplicationContext();
    }

    public static void free() {
        sContext = null;
    }

    public static void setNetTimeOut(int ms) {
        sNetTimeOut = ms;
    }

    public static void setNetBuffer(int size) {
        sNetBuffer = size;
    }

    public static void setNetPreBufPercentage(int percent) {
        sNetPreBufPercentage = percent;
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private String mUrl;
    private boolean mPausing;
    private PlayerListener.OnPreparedListener mPreparedListener;
    private PlayerListener.OnErrorListener mErrorListener;
    private PlayerListener.OnCompletionListener mCompletionListener;

    public FmlPlayer() {
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPreparedListener != null) mPreparedListener.OnPrepared(FmlPlayer.this);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompletionListener != null) mCompletionListener.onCompletion(FmlPlayer.this);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                error(extra == MediaPlayer.MEDIA_ERROR_IO ? 2 : extra == MediaPlayer.MEDIA_ERROR_MALFORMED ? 3
                        : extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ? 4 : extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT ? 5 : 1);
                return true;
            }
        });
    }

    private void error(int code) {
        int[] messages = {R.string.error_0, R.string.error_1, R.string.error_2, R.string.error_3, R.string.error_4, R.string.error_5};
        if (sContext != null) Log.e(TAG, sContext.getString(messages[code]));
        if (mErrorListener != null) mErrorListener.onError(this, code);
    }

    public void setNetFile(String url) {
        mUrl = url;
        try {
            mPlayer.setDataSource(sContext, Uri.parse(url));
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            error(0);
        }
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            error(0);
        }
    }

    public void setOnPreparedListener(PlayerListener.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnErrorListener(PlayerListener.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnCompletionListener(PlayerListener.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    /** The stream's bytes are not handed out by this player. */
    public void setOnDownloadedListener(PlayerListener.OnDownloadedListener listener) {
    }

    public void play() {
        mPlayer.start();
        mPausing = false;
    }

    public void pause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPausing = true;
        }
    }

    public void stop() {
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            // not prepared yet
        }
        mPausing = false;
    }

    public void release() {
        mPlayer.release();
        mPausing = false;
    }

    public void seekTo(double seconds) {
        mPlayer.seekTo((int) (seconds * 1000));
    }

    public double getTotalTime() {
        try {
            return mPlayer.getDuration() / 1000.0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public double getCurrentPosition() {
        try {
            return mPlayer.getCurrentPosition() / 1000.0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPausing() {
        return mPausing;
    }

    /** The file name at the end of the url. */
    public String getAudioName() {
        return mUrl == null ? "" : Uri.parse(mUrl).getLastPathSegment();
    }
}
