package com.talnenia.musically.common.config;

public class ConfigConstants {
    /**
     * ListView 类型
     */
    public enum MusListViewType {
        /**
         * Ordinals follow declaration order, so new constants go at the end.
         */
        SECTION,
        DEFAULT,
        SOCIAL
    }
}
