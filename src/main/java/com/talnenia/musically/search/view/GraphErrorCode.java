/*
 * Five outcome constants with no fields or behaviour of their own.
 */
package com.talnenia.musically.search.view;

public enum GraphErrorCode {
    DUPLICATED,
    FAILED,
    UNSUCCESS,
    UNSUCCESS_PRIVATE_ACCOUNT,
    SUCCESS_WITH_FOLLOW,
}
