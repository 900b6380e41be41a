package com.talnenia.musically.muscenter.module.api;

import com.talnenia.musically.muscenter.channel.MusicCenterModule;

/**
 * The live module, provided by the lively plugin profile.
 */
public interface LiveModule extends MusicCenterModule {
}
