package com.talnenia.musically.muscenter.plugins.protocol;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

/**
 * The host side that the live bundle asks for navigate results.
 */
public interface IMusBundleApi {

    BaseNavigateResult getNavigateResult(String liveType);
}
