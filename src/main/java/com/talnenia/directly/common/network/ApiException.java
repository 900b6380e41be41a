/*
 * Checked exception whose category code (one of the constants below), status, cause and message
 * are public fields that callers assign after construction.
 */
package com.talnenia.directly.common.network;

/**
 * api返回异常类
 *
 */

public class ApiException extends Exception {
    /**
     * 解析数据失败
     */
    public static final int PARSE_ERROR = 1001;
    /**
     * 网络问题
     */
    public static final int NETWORD_ERROR = 1002;
    /**
     * 协议出错
     */
    public static final int HTTP_ERROR = 1003;
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 权限限制
     */
    public static final int PERMISSION_ERROR = 1004;

    /**
     * 返回数据错误
     */
    public static final int RETURN_ERROR = 1005;

    public Throwable throwable;
    public String message;
    public int code;
    /**
     * 错误码
     */
    public int status;

    /**
     * Returns the public field rather than the message held by Exception, so it is null until that
     * field is assigned.
     */
    @Override
    public String getMessage() {
        return message;
    }

}
