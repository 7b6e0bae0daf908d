/*
 * Turns a failed request into one error value, built in one of two ways. From an ExResponse it
 * keeps that answer's status code and message, with no Throwable. From a request and a Throwable
 * it maps the exception's type to one of the negative EX_ERROR_* codes and keeps the exception. In
 * both cases what is copied from the source, so the error can be matched to its request. remark is
 * a free slot the caller may set afterwards.
 */
package com.torsano.lib.http.entry;

import com.torsano.lib.http.exception.ErrorAuthFailure;
import com.torsano.lib.http.exception.ErrorConnection;
import com.torsano.lib.http.exception.ErrorConnectionRedirect;
import com.torsano.lib.http.exception.ErrorNetwork;
import com.torsano.lib.http.exception.ErrorServer;
import com.torsano.lib.http.exception.ErrorTimeout;

/**
 * A failed request: the HTTP status of an answer that was not a success, or one of the
 * EX_ERROR_* codes when no answer came.
 */
public class ExError {

    /**
     * These codes are negative, so they cannot be mistaken for an HTTP status from
     * newInstance(ExResponse).
     */
    public static final int EX_ERROR_UNKNOWN = -1;
    public static final int EX_ERROR_NETWORK = -2;
    public static final int EX_ERROR_CONNECTION = -3;
    public static final int EX_ERROR_TIMEOUT = -4;
    public static final int EX_ERROR_SERVER = -5;
    public static final int EX_ERROR_AUTH_FAILURE = -6;
    public static final int EX_ERROR_REDIRECT = -7;

    private final int what;
    private final int responseCode;
    private final String responseMessage;
    private final Throwable throwable;
    private Object remark;

    private ExError(int what, int responseCode, String responseMessage, Throwable throwable) {
        this.what = what;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.throwable = throwable;
    }

    public static ExError newInstance(ExResponse response) {
        // Errors built from a response have a null throwable, so callers must check getThrowable
        // before using it.
        return new ExError(response.getWhat(), response.getResponseCode(), response.getResponseMessage(), null);
    }

    public static ExError newInstance(ExRequest request, Throwable error) {
        int code = EX_ERROR_UNKNOWN;
        // The first matching instanceof wins, so if one of these types extends another, the
        // earlier check decides. Any other Throwable leaves EX_ERROR_UNKNOWN (-1).
        if (error instanceof ErrorNetwork) code = EX_ERROR_NETWORK;
        else if (error instanceof ErrorConnection) code = EX_ERROR_CONNECTION;
        else if (error instanceof ErrorTimeout) code = EX_ERROR_TIMEOUT;
        else if (error instanceof ErrorServer) code = EX_ERROR_SERVER;
        else if (error instanceof ErrorAuthFailure) code = EX_ERROR_AUTH_FAILURE;
        else if (error instanceof ErrorConnectionRedirect) code = EX_ERROR_REDIRECT;
        // error must not be null, since getMessage is called on it.
        return new ExError(request.getWhat(), code, error.getMessage(), error);
    }

    public int getWhat() { return what; }

    public int getResponseCode() { return responseCode; }

    public String getResponseMessage() { return responseMessage; }

    public Throwable getThrowable() { return throwable; }

    public Object getRemark() { return remark; }

    public void setRemark(Object remark) { this.remark = remark; }
}
