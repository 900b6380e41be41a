/*
 * IOException that carries an int code beside its message; the constants give codes 1000 to 1008
 * for upload, IO, JSON, disk, cache and network failures and 1100 for unbinding, and the
 * constructor stores any int without checking it against them.
 */
package com.talnenia.common.stat;

import android.util.Log;

import java.io.IOException;

public class SException extends IOException {
    public static final int CODE_CACHE_CREATE = 1006;
    public static final int CODE_CACHE_LOST = 1007;
    public static final int CODE_DISK_FULL = 1005;
    public static final int CODE_FROM_JSON = 1004;
    public static final int CODE_IO_READ = 1002;
    public static final int CODE_IO_WRITE = 1001;
    public static final int CODE_NO_NETWORK = 1008;
    public static final int CODE_TO_JSON = 1003;
    public static final int CODE_UNBIND = 1100;
    public static final int CODE_UPLOAD_CONNECTION = 1000;
    private final int code;

    public SException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The cause's full stack trace is added only when a cause is set; otherwise nothing follows
     * the message.
     */
    public String toString() {
        return "SException{code=" + this.code + ", msg=" + getLocalizedMessage() + (getCause() == null ? "" : ", \ncause=" + Log.getStackTraceString(getCause())) + "}";
    }
}
