/*
 * Stand-in for the seldatra audio library's listeners (the library is not served by any
 * registry; only its R class is in the app).
 */
package com.seldatra.audiolibrary;

import java.nio.ByteBuffer;

public final class PlayerListener {

    private PlayerListener() {
    }

    public interface OnPreparedListener {
        void OnPrepared(FmlPlayer player);
    }

    public interface OnErrorListener {
        void onError(FmlPlayer player, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(FmlPlayer player);
    }

    public interface OnDownloadedListener {
        void onDownloaded(FmlPlayer player, ByteBuffer buffer, int length);
    }
}
