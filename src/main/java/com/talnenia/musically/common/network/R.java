package com.talnenia.musically.common.network;

public final class R {
    public static final class string {
        public static final int app_name = 2131298468;
        public static final int com_crashlytics_android_build_id = 2131298497;
    }

    public static final class raw {
        public static final int ormlite_config = 2131165200;
    }
}
