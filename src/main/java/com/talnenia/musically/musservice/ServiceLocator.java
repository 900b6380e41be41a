package com.talnenia.musically.musservice;

import app.media.MusicalRepository;
import app.media.MusicalTagDao;
import com.talnenia.musically.musservice.service.BusinessDataService;
import com.talnenia.musically.musservice.service.CategoryService;
import com.talnenia.musically.musservice.service.CommentService;
import com.talnenia.musically.musservice.service.TopCacheService;
import com.talnenia.musically.musservice.service.TrackService;
import com.talnenia.musically.musservice.service.UserStore;

/**
 * Gives the local data services by what they serve. The instances are ServiceHub's, so both reach
 * the same objects.
 */
public class ServiceLocator {

    /** Users: the current user, users by id, bid or handle, mention users. */
    public static UserStore getMusicalService() {
        return ServiceHub.getAccountService();
    }

    /** Musicals and feed ids. */
    public static MusicalRepository getFeedService() {
        return ServiceHub.getFeedService();
    }

    /** Tracks. */
    public static TrackService getFollowService() {
        return ServiceHub.getDownloadService();
    }

    /** Musical tags. */
    public static MusicalTagDao getRecordService() {
        return ServiceHub.getUploadService();
    }

    /** Config items (banners, leaderboards). */
    public static TopCacheService getShareService() {
        return ServiceHub.getPlayerService();
    }

    /** Comments. */
    public static CommentService getConfigService() {
        return ServiceHub.getPageService();
    }

    /** Categories. */
    public static CategoryService getAccountService() {
        return ServiceHub.getSettingsService();
    }

    /** Business data ids. */
    public static BusinessDataService getCommentService() {
        return ServiceHub.getCommentService();
    }
}
