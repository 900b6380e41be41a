package com.talnenia.lively.common.util;

import app.media.ScreenUtils;

/**
 * The live part's name for the screen size and density helpers of ScreenUtils.
 */
public class DeviceDimens extends ScreenUtils {
}
