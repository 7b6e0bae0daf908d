/*
 * Replaces the base stream's buffer with one from the pool. Before each write, expand swaps in a
 * larger pooled buffer when needed and returns the old one to the pool. close returns the current
 * buffer, so the stream must not be written after close.
 */
package com.torsano.lib.http.ext;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose growing buffers come from, and go back to, a ByteArrayPool.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool mPool;

    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        mPool = pool;
        // The first buffer holds at least 256 bytes, even when size is smaller.
        buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() {
        mPool.returnBuf(buf);
        // With buf null, any later write fails.
        buf = null;
    }

    private void expand(int i) {
        if (count + i <= buf.length) return;
        // Takes twice the needed size to leave room. For example, with count 200, writing 100 into
        // a 256-byte buffer asks for at least 600.
        byte[] newBuf = mPool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        // The old buffer goes back only after its bytes are copied out.
        mPool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
