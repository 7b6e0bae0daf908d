/*
 * Records one answer to a request, built once through its Builder and read-only afterwards, except
 * for response and remark. The Builder stamps startTime when it is created and the ExResponse
 * constructor stamps endTime, so getRequestTime covers the time from making the Builder to calling
 * builder(). The success and cache flags can only be switched on, and both default to false. The
 * converted body goes into the public response field afterwards, and getResponse hands it back
 * cast to whatever type the caller asks for.
 */
package com.torsano.lib.http.entry;

import java.util.List;
import java.util.Map;

/**
 * What a request answered: the raw body, the HTTP facts and, once converted, the parsed object in
 * {@link #response}.
 */
public class ExResponse {

    /** The body converted by the request's rule (a bean, or the body text). */
    public Object response;

    /**
     * what is the request's identifier, carried through so that ExError.newInstance(ExResponse)
     * can copy it.
     */
    private final int what;
    private Object remark;
    private final boolean isSuccess;
    private final boolean isCache;
    private final byte[] data;
    private final long contentLength;
    private final long lastModified;
    private final long expiration;
    private final int responseCode;
    private final String eTag;
    private final String responseMessage;
    private final Map<String, List<String>> responseHeaders;
    private final long startTime;
    private final long endTime;

    private ExResponse(Builder builder) {
        what = builder.what;
        isSuccess = builder.isSuccess;
        isCache = builder.isCache;
        // The array is stored as given, not copied, so changes to the caller's array show here.
        data = builder.data;
        contentLength = builder.contentLength;
        lastModified = builder.lastModified;
        expiration = builder.expiration;
        responseCode = builder.responseCode;
        eTag = builder.eTag;
        responseMessage = builder.responseMessage;
        responseHeaders = builder.responseHeaders;
        startTime = builder.startTime;
        // This is the moment builder() is called, not the moment the Builder was filled.
        endTime = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    public <T> T getResponse() {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result, not on this line.
        return (T) response;
    }

    public int getWhat() { return what; }

    public Object getRemark() { return remark; }

    public void setRemark(Object remark) { this.remark = remark; }

    public boolean isSuccess() { return isSuccess; }

    public boolean isCache() { return isCache; }

    public byte[] getData() { return data; }

    public long getContentLength() { return contentLength; }

    public long getLastModified() { return lastModified; }

    public long getExpiration() { return expiration; }

    public int getResponseCode() { return responseCode; }

    public String getETag() { return eTag; }

    public String getResponseMessage() { return responseMessage; }

    public Map<String, List<String>> getResponseHeaders() { return responseHeaders; }

    public long getStartTime() { return startTime; }

    public long getEndTime() { return endTime; }

    /**
     * For example, a Builder created at 1000 ms and built at 1250 ms gives 250.
     */
    public long getRequestTime() { return endTime - startTime; }

    public static class Builder {
        private final int what;
        /**
         * This is fixed when the Builder is constructed, so make the Builder when the request
         * starts, not when its answer arrives.
         */
        private final long startTime = System.currentTimeMillis();
        private boolean isSuccess;
        private boolean isCache;
        private byte[] data;
        private long contentLength;
        private long lastModified;
        private long expiration;
        private int responseCode;
        private String eTag;
        private String responseMessage;
        private Map<String, List<String>> responseHeaders;

        /**
         * Only what is required; every other field keeps its default (false, 0 or null) unless
         * set.
         */
        public Builder(int what) { this.what = what; }

        /**
         * It takes no argument and cannot be reset to false.
         */
        public Builder setIsSuccess() { isSuccess = true; return this; }

        public Builder setIsCache() { isCache = true; return this; }

        public byte[] getData() { return data; }

        public void setData(byte[] data) { this.data = data; }

        public long getContentLength() { return contentLength; }

        public void setContentLength(long contentLength) { this.contentLength = contentLength; }

        public long getLastModified() { return lastModified; }

        public void setLastModified(long lastModified) { this.lastModified = lastModified; }

        public long getExpiration() { return expiration; }

        public void setExpiration(long expiration) { this.expiration = expiration; }

        public int getResponseCode() { return responseCode; }

        public void setResponseCode(int responseCode) { this.responseCode = responseCode; }

        public String getETag() { return eTag; }

        public void setETag(String eTag) { this.eTag = eTag; }

        public String getResponseMessage() { return responseMessage; }

        public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }

        public Map<String, List<String>> getResponseHeaders() { return responseHeaders; }

        public void setResponseHeaders(Map<String, List<String>> responseHeaders) { this.responseHeaders = responseHeaders; }

        /**
         * Each call makes a new ExResponse with a fresh endTime, sharing the Builder's array and
         * header map.
         */
        public ExResponse builder() { return new ExResponse(this); }
    }
}
