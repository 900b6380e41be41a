/*
 * Lists user operations paired with their reversals: FOLLOW, BLOCK and MAKE_BFF.
 */
package com.talnenia.musically.common.useroperate;

public enum UserOperateType {
    FOLLOW, UN_FOLLOW, BLOCK, UN_BLOCK, MAKE_BFF, UN_MAKE_BFF;
}
