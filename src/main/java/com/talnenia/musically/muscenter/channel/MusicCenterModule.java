package com.talnenia.musically.muscenter.channel;

/**
 * A module of the music center that a plugin profile provides; PluginLoader loads each by class
 * name and hands it to ModuleRegistry.
 */
public interface MusicCenterModule {
}
