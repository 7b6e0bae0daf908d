/*
 * Keeps two lists of the same returned buffers. mBySize is sorted ascending for smallest-fit
 * lookup, and mByAge holds them in return order for eviction. mSize is their total length, kept at
 * or below mSizeLimit. Both public methods are synchronized, so the lists and the total change
 * together.
 */
package com.torsano.lib.http.ext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte buffers, up to sizeLimit bytes in all, so that reads can reuse them.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] a, byte[] b) {
            // Lengths are non-negative, so this difference cannot overflow.
            return a.length - b.length;
        }
    };

    private final List<byte[]> mBySize = new ArrayList<>();
    private final List<byte[]> mByAge = new LinkedList<>();
    private final int mSizeLimit;
    private int mSize;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A pooled buffer of at least len bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        // The first fit in ascending order is the smallest fit. For example, a pool holding 128
        // and 512 asked for 300 hands out the 512.
        for (int i = 0; i < mBySize.size(); i++) {
            byte[] buf = mBySize.get(i);
            if (buf.length >= len) {
                mSize -= buf.length;
                mBySize.remove(i);
                mByAge.remove(buf);
                return buf;
            }
        }
        // A buffer made here has exactly len bytes and is not counted in mSize until it is
        // returned.
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // A buffer longer than the whole limit would be evicted at once, so it is dropped here.
        if (buf == null || buf.length > mSizeLimit) return;
        mByAge.add(buf);
        int pos = Collections.binarySearch(mBySize, buf, BY_SIZE);
        // A negative binarySearch result encodes the insertion point as -(pos)-1, which keeps
        // mBySize sorted.
        mBySize.add(pos < 0 ? -pos - 1 : pos, buf);
        mSize += buf.length;
        // Evicts the oldest buffers first. For example, with a limit of 1000 holding 600,
        // returning 500 makes 1100, so the 600 goes.
        while (mSize > mSizeLimit) {
            byte[] oldest = mByAge.remove(0);
            mBySize.remove(oldest);
            mSize -= oldest.length;
        }
    }
}
