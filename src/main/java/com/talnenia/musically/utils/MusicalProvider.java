package com.talnenia.musically.utils;

import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.AppGlobals;

/**
 * Finds musicals of the logged-in user kept on the device.
 */
public class MusicalProvider {

    /**
     * The newest private or local-only musical of the logged-in user whose files exist, or null.
     */
    public Musical getLoginUserMusical() {
        Long userId = AppGlobals.getCurrentUserId();
        if (userId == null) {
            return null;
        }
        return ServiceLocator.getFeedService().findPrivateMusical(userId);
    }
}
