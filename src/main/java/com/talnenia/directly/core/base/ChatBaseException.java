/*
 * Checked exception carrying a server error message, title and string code, with predicates
 * matching the code against fixed server codes.
 */
package com.talnenia.directly.core.base;

/**
 * { 自定义异常 }
 */
public class ChatBaseException extends Throwable {

    public static final String ERROR_NEED_CAPTCHA = "56002";
    private static final String ERROR_REFRESH_TOKEN = "46001";
    private static final String ERROR_CALL_END = "46005";
    private static final String ERROR_CALL_FULL = "46006";
    private static final String ERROR_YOU_ARE_NOT_FRIEND = "46007";

    public static final String ERROR_NET = "400";


    private String mErrorMsg;
    private String mErrorCode;

    private String mErrorTitle;

    /**
     * Only message and title are set here; the code stays null until setErrorCode, and Throwable
     * gets no message, so getMessage returns null.
     */
    public ChatBaseException(String errorMsg, String errorTitle) {
        this.mErrorMsg = errorMsg;
        this.mErrorTitle = errorTitle;
    }


    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns -1 when the code is null or not numeric; "46005" gives 46005.
     */
    public long getErrorCodeLong() {
        long  ret = -1;
        try {
            ret = Long.valueOf(mErrorCode);
        } catch (Exception ex) {

        }
        return ret;
    }

    public void setErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public boolean isRefreshTokenError() {
        // Calling equals on the constant keeps these checks false, not throwing, when no code was
        // set.
        return ERROR_REFRESH_TOKEN.equals(mErrorCode);
    }

    public boolean isNotFriendError() {
        return ERROR_YOU_ARE_NOT_FRIEND.equals(mErrorCode);
    }

    public boolean isCallEndError() {
        return ERROR_CALL_END.equals(mErrorCode);
    }
}
