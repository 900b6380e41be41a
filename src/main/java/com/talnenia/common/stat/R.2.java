/*
 * Integer resource identifiers, one raw and two string, with the same values as netdiag's R.
 */
package com.talnenia.common.stat;

public final class R {

  public static final class raw {

    public static final int ormlite_config = 0x7f07000f;
  }

  public static final class string {

    public static final int app_name = 0x7f090890;
    public static final int com_crashlytics_android_build_id = 0x7f0908ad;
  }
}
