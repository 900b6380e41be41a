/*
 * Holds one shared instance of each data service and DAO, created eagerly when the class is first
 * initialised, and hands them out through static getters. Every field is public, static and
 * non-final. Code can read a field directly or assign a replacement, and each getter returns
 * whatever instance its field holds at the time of the call.
 */
package com.talnenia.musically.musservice;

import app.media.MusicalRepository;
import app.media.MusicalTagDao;
import app.media.NotificationDao;
import app.media.TrackTagDao;
import com.talnenia.musically.musservice.domain.TrackLicenseDao;
import com.talnenia.musically.musservice.service.BusinessDataService;
import com.talnenia.musically.musservice.service.CategoryService;
import com.talnenia.musically.musservice.service.CommentService;
import com.talnenia.musically.musservice.service.TopCacheService;
import com.talnenia.musically.musservice.service.TrackService;
import com.talnenia.musically.musservice.service.UserStore;

public class ServiceHub {
  public static UserStore accountService = new UserStore();
  /**
   * feedService holds the MusicalRepository that VideoPreloader queries by musical id through
   * getFeedService().
   */
  public static MusicalRepository feedService = new MusicalRepository();
  public static BusinessDataService commentService = new BusinessDataService();
  public static TrackService downloadService = new TrackService();
  public static NotificationDao recordService = new NotificationDao();
  /**
   * pageService holds the CommentService that CommentApi saves comments through after liking and
   * unliking.
   */
  public static CommentService pageService = new CommentService();
  public static MusicalTagDao uploadService = new MusicalTagDao();
  public static TrackTagDao likeService = new TrackTagDao();
  public static TopCacheService playerService = new TopCacheService();
  public static TrackLicenseDao domainService = new TrackLicenseDao();
  public static CategoryService settingsService = new CategoryService();

  /**
   * Each getter returns exactly the field its name matches, so pick a getter by the type it
   * returns.
   */
  public static MusicalRepository getFeedService() {
    return feedService;
  }

  public static UserStore getAccountService() {
    return accountService;
  }

  public static BusinessDataService getCommentService() {
    return commentService;
  }

  public static TrackService getDownloadService() {
    return downloadService;
  }

  public static NotificationDao getRecordService() {
    return recordService;
  }

  public static CommentService getPageService() {
    return pageService;
  }

  public static MusicalTagDao getUploadService() {
    return uploadService;
  }

  public static TrackTagDao getLikeService() {
    return likeService;
  }

  public static TopCacheService getPlayerService() {
    return playerService;
  }

  public static TrackLicenseDao getDomainService() {
    return domainService;
  }
  
  public static CategoryService getSettingsService() {
    return settingsService;
  }
}
