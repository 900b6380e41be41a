package net.torberen.mus;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class raw {
		public static final int ormlite_config = 0x7f070010;
	}
	public static final class string {
		public static final int com_crashlytics_android_build_id = 0x7f0908c1;
		public static final int app_name = 0x7f0908a4;
	}

}
