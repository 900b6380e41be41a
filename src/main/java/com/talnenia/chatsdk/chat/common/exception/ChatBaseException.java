/*
 * Checked exception carrying a message, a title and an optional error code; because it extends
 * Throwable rather than Exception, catch blocks for Exception do not catch it.
 */
package com.talnenia.chatsdk.chat.common.exception;

import com.talnenia.chatsdk.chat.common.utils.MentionUtils;

public class ChatBaseException extends Throwable{
    public static final String ERROR_REFRESH_TOKEN = "46001";
    private String mErrorMsg;
    private String mErrorTitle;
    private String mErrorCode;

    /**
     * The error code stays null until setErrorCode is called.
     */
    public ChatBaseException(String msg, String title){
        mErrorMsg = msg;
        mErrorTitle = title;
    }

    /**
     * get error msg
     * @return error msg
     */
    public String getErrorMsg(){
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg){
        mErrorMsg = errorMsg;
    }

    public String getErrorTitle(){
        return mErrorTitle;
    }

    public void setErrorTitle(String errorTitle){
        mErrorTitle = errorTitle;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isNeedRefreshToken(){
        // True only for the code "46001"; a null or blank code gives false.
        return MentionUtils.isNotBlank(mErrorCode) && ERROR_REFRESH_TOKEN.equals(mErrorCode);
    }
}
