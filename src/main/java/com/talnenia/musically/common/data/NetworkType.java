package com.talnenia.musically.common.data;

/**
 * Coarse network connection categories, with UNKNOWN as the fallback.
 */
public enum NetworkType {
    WIFI,
    CELLULAR,
    UNKNOWN
}
