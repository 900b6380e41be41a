package com.talnenia.musically.muscenter.service;

import com.talnenia.musically.muscenter.channel.ModuleRegistry;
import com.talnenia.musically.muscenter.service.api.CenterService;

/**
 * Gives the center service: the user module that PluginLoader registered.
 */
public class CenterServiceHolder {
    public static CenterService getService() {
        return (CenterService) ModuleRegistry.getUserModule();
    }
}
