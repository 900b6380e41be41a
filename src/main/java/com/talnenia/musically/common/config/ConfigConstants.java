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

    public static class NotificationConstants {
        /**
         * Told the new value when a notification setting row changes.
         */
        public interface NotificationPriority {
            void onValueChanged(String settingName, int setting);
        }
    }
}
