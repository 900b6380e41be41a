/*
 * Declares five fixed relation kinds; their ordinals follow declaration order.
 */
package com.talnenia.musically.network.retrofitmodel.response;

public enum RelationType {

    FRIENDSHIP,
    WATCH,
    FRIENDSHIP_REQUEST,
    BEST_FAN_FOREVER,
    BLOCK

}
