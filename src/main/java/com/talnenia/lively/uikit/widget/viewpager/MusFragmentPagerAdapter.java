/*
 * Abstract adapter that adds nothing to MusPagerAdapter except a debug flag, read once from
 * EnvironmentConfig when the class loads.
 */
package com.talnenia.lively.uikit.widget.viewpager;

public abstract class MusFragmentPagerAdapter extends MusPagerAdapter {
  private static final boolean debugEnabled = app.media.EnvironmentConfig.isDebug();

}
