/*
 * Holds one short video post as a row of table T_MUSICAL through ORMLite, as a Parcelable for
 * passing between Android components, and as a Serializable and Cloneable value. Static factories
 * turn the three server response shapes into unsaved instances and fill defaults, so that the
 * non-null date column can be saved. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order. Static helpers map stored video URLs to files that exist on
 * the device. Other helpers load rows in bulk through DaoFactory, keep the caller's id order and
 * drop rows whose minimum client version is rejected.
 */
package com.talnenia.musically.musservice.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talnenia.musically.musservice.dao.MusDaoImpl;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;
import com.talnenia.musically.network.retrofitmodel.response.PartyBean;
import com.talnenia.musically.network.retrofitmodel.response.MusicalSourceBean;
import com.talnenia.musically.network.retrofitmodel.response.QuestionBean;
import com.talnenia.musically.network.retrofitmodel.response.vo.LivelyVO;
import com.talnenia.musically.network.retrofitmodel.response.vo.MusicalVO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.media.AppHostConfig;
import app.media.AppGlobals;
import app.media.StorageDirs;
import app.media.PushChannelChecker;
import app.media.StringUtils2;
import app.media.StringUtils3;
import app.media.UriUtils;
import app.media.DaoFactory;
import com.talnenia.musically.musservice.dao.IgnoreNull;
import app.media.CollectionUtils;

import net.torberen.mus.dto.CloudUploadParam;
import net.torberen.mus.dto.question.QuestionDTO;
import net.torberen.mus.util.ObjectConstant;

/**
 * 短摄影
 */
@DatabaseTable(tableName = "T_MUSICAL", daoClass = MusDaoImpl.class)
@SuppressWarnings("serial")
public class Musical implements Parcelable, Serializable, Cloneable {
  /**
   * Values stored in the MUSICAL_SOURCE column, which is 20 characters wide. The no-argument
   * constructor starts every instance at MUSICAL_SOURCE_DISABLE, and isLocalOnly and
   * isLocalOrPrivateOnline test for MUSICAL_SOURCE_LOCAL.
   */
  public static final String MUSICAL_SOURCE_LOCAL = "MLLocal";
  public static final String MUSICAL_SOURCE_SERVER = "MLServer";
  public static final String MUSICAL_SOURCE_DISABLE = "MLDISABLE";

  /**
   * Values of the status column. The factories compare STATUS_PRIVATE_ONLINE_UPLOADED against
   * status. isPrivateOnline and isLocalOrPrivateOnline compare it against the separate
   * mPrivateOnlineStatus field instead.
   */
  public static final int STATUS_DRAFT = 0;
  public static final int STATUS_PRIVATE_ONLINE_UPLOADED = 2;
  public static final int STATUS_PRIVATE_ONLINE_DELETED = 3;

  /**
   * Bit flags combined in mShareTo. Each flag has its own bit, so any subset fits in one int; for
   * example, the first and third flags together give 0x05.
   */
  public static final int SHARE_TO_WEIBO = 0x01;
  public static final int SHARE_TO_TWITTER = 0x02;
  public static final int SHARE_TO_FACEBOOK = 0x04;
  public static final int SHARE_TO_INS = 0x08;

  /**
   * Values of musicalType. The numbers are not contiguous (5 and 6 are absent), so code must
   * compare against these constants rather than ranges. getDisplayMusicalType reports
   * MUSICAL_TYPE_DUET for any duet, whatever type is stored.
   */
  public static final int MUSICAL_TYPE_NORMAL = 0;
  public static final int MUSICAL_TYPE_PHOTO_STORY = 1;
  public static final int MUSICAL_TYPE_SLIDE_SHOW = 2;
  public static final int MUSICAL_TYPE_LIVE_MOMENT = 3;
  public static final int MUSICAL_TYPE_QUESTION = 4;
  public static final int MUSICAL_TYPE_LIVELY = 7;
  public static final int MUSICAL_TYPE_STORY = 8;
  public static final int MUSICAL_TYPE_PARTY = 9;
  public static final int MUSICAL_TYPE_DUET = 10;
  public static final int MUSICAL_TYPE_MASHUP = 11;
  public static final int MUSICAL_TYPE_RECOMMEND = 12;
  public static final int MUSICAL_TYPE_LONG_VIDEO = 13;
  public static final int MUSICAL_TYPE_SHOW = 14;

  /**
   * Values of videoSource. The no-argument constructor defaults it to
   * ML_MUSICAL_VIDEO_SOURCE_CAPTURE.
   */
  public static final int ML_MUSICAL_VIDEO_SOURCE_CAPTURE = 1;
  public static final int ML_MUSICAL_VIDEO_SOURCE_IMPORT = 2;
  public static final int ML_MUSICAL_VIDEO_SOURCE_IMPORT_PHOTO_MOMENT = 3;
  public static final int ML_MUSICAL_VIDEO_SOURCE_IMPORT_PHOTO_SLIDESHOW = 4;
  public static final int ML_MUSICAL_VIDEO_SOURCE_PICK_MUSIC = 5;
  public static final int ML_MUSICAL_VIDEO_SOURCE_SHOOT_FIRST = 6;
  public static final int ML_MUSICAL_VIDEO_SOURCE_OPS_UPLOAD = 10;

  public static final String LIVE_STREAM_ID = "id";
  public static final String LIVE_STREAM_PUBLICKEY = "publicKey";
  public static final String LIVE_STREAM_TICKET = "ticket";
  public static final String KEY_SESSION_ID = "session_id";

  public static final int VIDEO_PAUSE = 1;
  public static final int VIDEO_AUTO = 2;
  public static final int VIDEO_RESUME = 3;
  public static final int VIDEO_FEATURE = 4;
  public static final int VIDEO_REFRESH = 5;

  /**
   * isFollowShowMusical compares musicalId against this id. Because it is a primitive long, that
   * comparison unboxes musicalId and tests by value.
   */
  private static final long MUSICAL_ID_FOLLOW_SHOW = 37798835732430848L;

  /**
   * Still mapped to its column, but it is neither written to the Parcel nor included in toString,
   * so a parcelled copy always has it null.
   */
  @DatabaseField(columnName = "THUMBNAIL_ORIGINAL_URI", width = 500)
  @Deprecated
  private String thumbnailOriginalUri;

  /**
   * Local row id that ORMLite assigns on insert; it is null until the row is saved. extractIds,
   * loadByIds, loadValidByIds and findMissingIds key on this id, while loadValidByMusicalIds keys
   * on musicalId.
   */
  @DatabaseField(generatedId = true)
  private Long id;
  /**
   * Server id of the musical. It may be null, so rows without a server id can be stored, and the
   * unique index allows at most one row per server id. mergeMusicals falls back to the local id
   * when it is null.
   */
  @DatabaseField(columnName = "MUSICAL_ID", uniqueIndex = true, canBeNull = true)
  private Long musicalId;
  @DatabaseField(columnName = "ACTIVITY_ID")
  private Long activityId;
  /**
   * Short string id that getShareUrl places in the share link; an empty or null value makes that
   * method return an empty string.
   */
  @DatabaseField(columnName = "MUSICAL_BID", index = true, canBeNull = true)
  private String musicalBid;

  //user info
  @DatabaseField(columnName = "AUTH_ID")
  private Long authId;
  @DatabaseField(columnName = "AUTH_BID")
  private String authBid;
  @DatabaseField(columnName = "AUTH_HANDLE")
  private String authHandle;

  /**
   * authFollowed and authFollowing are not database columns. They live only in memory and in the
   * Parcel, and none of the factories sets them, so they read false on instances the factories
   * build.
   */
  private boolean authFollowed;

  private boolean authFollowing;

  //musical info
  @DatabaseField(columnName = "TRACK_ID")
  private Long trackId;
  @DatabaseField(columnName = "TRACK_SOURCE")
  private String trackSource;
  @DatabaseField(columnName = "FOREIGN_TRACK_ID")
  private String foreignTrackId;
  //video's original resolution
  @DatabaseField(columnName = "HEIGHT", width = 10)
  private String height;
  /**
   * Both dimensions are stored as text up to 10 characters, not as numbers. The factories fill
   * them with String.valueOf of the response values, and getVideoRatio parses them back, returning
   * 0 when parsing fails.
   */
  @DatabaseField(columnName = "WIDTH", width = 10)
  private String width;

  // Is liked by current user already?
  @DatabaseField(columnName = "LIKED")
  private boolean liked;

  // Global liked number
  @DatabaseField(columnName = "LIKED_NUM")
  private long likedNum;

  // Global comment number
  @DatabaseField(columnName = "COMMENTS_NUM")
  private long commentsNum;

  /**
   * fromMusicalBean copies this from the response. Both fromMusicalBean and fromMusicalVO then
   * force MUSICAL_SOURCE_SERVER when status equals STATUS_PRIVATE_ONLINE_UPLOADED. fromMusicalVO
   * otherwise leaves the constructor's MUSICAL_SOURCE_DISABLE in place.
   */
  @DatabaseField(columnName = "MUSICAL_SOURCE", width = 20)
  private String musicalSource;

  @DatabaseField(columnName = "MUSICAL_TYPE")
  private int musicalType;

  @DatabaseField(columnName = "LONGITUDE")
  private String longitude;

  @DatabaseField(columnName = "LATITUDE")
  private String latitude;

  /**
   * A null status in a response becomes STATUS_DRAFT (0) in both the bean and the VO factory.
   * isDeleted and the private-upload source override both read this field.
   */
  @DatabaseField(columnName = "STATUS")
  private int status;

  @DatabaseField(columnName = "PROMOTE_TYPE")
  private int promoteType;

  @DatabaseField(columnName = "PROMOTED")
  private boolean promoted;

  @DatabaseField(columnName = "BANNED")
  private int banned;

  /**
   * The column is named REF_MUSICAL_ID while the field is remixFrom, so raw queries must use the
   * column name.
   */
  @DatabaseField(columnName = "REF_MUSICAL_ID")
  private Long remixFrom;

  //video source, 1:camera, 2:video import, 3:photo import for video
  @DatabaseField(columnName = "VIDEO_SOURCE")
  private int videoSource;

  //track start time
  @DatabaseField(columnName = "TRACK_START_TIME")
  @IgnoreNull
  private Integer trackStartTime = 0;

  @DatabaseField(columnName = "IS_LIP_SYNC")
  private boolean mIsLipSync = false;

  private long mLastLikeTime = 0L;

  private String mVideoDamagedReason = "";

  private int mRecordSpeedIndex = -1;

  private int mRecordCameraId = -1;

  @DatabaseField(columnName = "UPLOADING")
  private boolean uploading;

  @DatabaseField(columnName = "FIX_TRACK")
  private String fixTrack;

  //app version
  @DatabaseField(columnName = "APP_VERSION", width = 20)
  private String appVersion;

  //applied video filters
  @DatabaseField(columnName = "VIDEO_FILTERS", width = 200)
  private String videoFilters;

  //video description
  @DatabaseField(columnName = "CAPTION", width = 500)
  private String caption;

  //song title
  @DatabaseField(columnName = "SONG_TITLE", width = 500)
  private String songTitle;

  //original static image url
  @DatabaseField(columnName = "FIRST_FRAME_URL", width = 500)
  private String firstFrameURL;

  //download webp image url
  @DatabaseField(columnName = "WEBP_FRAME_URL", width = 500)
  private String webPFrameURL;

  //local webp image path
  @DatabaseField(columnName = "LOCAL_WEBP_FRAME_URL", width = 500)
  private String localWebPFrameURL;

  //local thumbnail path
  @DatabaseField(columnName = "LOCAL_FRAME_URL", width = 500)
  @IgnoreNull
  private String localFrameURL;

  @DatabaseField(columnName = "LOCAL_ORIGIN_FRAME_URL", width = 500)
  @IgnoreNull
  private String localOriginFrameURL;

  //the original video uri
  @DatabaseField(columnName = "MOVIE_URL", width = 500)
  private String movieURL;

  //the local video uri
  @DatabaseField(columnName = "LOCAL_MOVIE_URL", width = 500)
  @IgnoreNull
  private String localMovieURL;

  //post author's avatar image url
  @DatabaseField(columnName = "AUTH_AVATAR", width = 500)
  private String authAvatar;

  //track album cover image url
  @DatabaseField(columnName = "ALBUM_COVER_URL", width = 500)
  private String albumCoverURL;

  /**
   * Duet fields are set only by fromMusicalBean. fromMusicalVO leaves localDuetVideoSourceUrl,
   * duetFromMusicalId and duetFromUserId null and isDuet false.
   */
  @DatabaseField(columnName = "LOCAL_DUET_VIDEO_SOURCE_URL", width = 500)
  private String localDuetVideoSourceUrl;

  @DatabaseField(columnName = "DUET_FROM_MUSICALID")
  private Long duetFromMusicalId;

  @DatabaseField(columnName = "DUET_FROM_USERID")
  private Long duetFromUserId;

  /**
   * getDisplayMusicalType returns MUSICAL_TYPE_DUET whenever this is true, hiding the stored
   * musicalType from display code.
   */
  @DatabaseField(columnName = "IS_DUET")
  private boolean isDuet;

  @DatabaseField(columnName = "OST")
  private boolean ost;

  /**
   * Taken from the author. fromMusicalBean reads the secret flag in the author's user settings,
   * while fromMusicalVO and fromLivelyVO read the author's private-account flag. A null flag, or a
   * missing author or settings block, gives false.
   */
  @DatabaseField(columnName = "IS_SECRET")
  private boolean isSecret;

  /**
   * Stored in column MUSICAL_TYPE_FOR_DEVELOPER and kept apart from musicalType. Only its
   * accessors, the Parcel methods and toString touch it, so the type predicates never read it.
   */
  @DatabaseField(columnName = "MUSICAL_TYPE_FOR_DEVELOPER")
  private int musicalCreateType;

  // 问答相关
  @DatabaseField(columnName = "QUESTION_CONTENT", width = 500)
  private String questionContent;
  @DatabaseField(columnName = "QUESTION_TO_USER_ICON", width = 500)
  private String questionToUserIcon;
  @DatabaseField(columnName = "QUESTION_FROM_USER_HANDLE", width = 500)
  private String questionFromUserHandle;
  @DatabaseField(columnName = "QUESTION_TO_USER_HANDLE", width = 500)
  private String questionToUserHandle;

  /**
   * isVersionSupported passes this to AppGlobals.compareVersion, and loadValidByIds and
   * loadValidByMusicalIds drop rows it rejects. Among the factories, only fromMusicalBean fills
   * it.
   */
  @DatabaseField(columnName = "MIN_CLIENT_VERSION", width = 500)
  private String minClientVersion;

  @DatabaseField(columnName = "EXT_INFO")
  private String extInfo;

  /**
   * The question fields are filled from the response's question block by fromMusicalBean and
   * fromMusicalVO; they stay null when the block is absent. toQuestionDto copies several of them
   * back into a QuestionDTO.
   */
  @DatabaseField(columnName = "QUESTION_COMMENT_ID")
  private Long questionCommentId;
  @DatabaseField(columnName = "QUESTION_TO_ID")
  private Long questionToId;
  @DatabaseField(columnName = "QUESTION_FROM_ID")
  private Long questionFromId;
  @DatabaseField(columnName = "QUESTION_ID")
  private Long questionId;
  /**
   * This field and questionSourceType come from the business source block, which only
   * fromMusicalBean reads.
   */
  @DatabaseField(columnName = "QUESTION_INSPIRED_BY")
  private Long questionAnswerInspiredBy;
  @DatabaseField(columnName = "QUESTION_STATUS")
  private Integer questionStatus;
  @DatabaseField(columnName = "QUESTION_SOURCE_TYPE")
  private Integer questionSourceType;

  //create date
  @DatabaseField(columnName = "CREATE_DATE", canBeNull = false, dataType = DataType
      .DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  private Date createDate;
  //server insert time
  @DatabaseField(columnName = "SERVER_INSERT_TIME", canBeNull = true, dataType = DataType
      .DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  private Date serverInsertTime;
  //index time
  @DatabaseField(columnName = "INDEX_TIME", canBeNull = true, dataType = DataType
      .DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  private Date indexTime;
  //promote time
  @DatabaseField(columnName = "PROMOTE_TIME", dataType = DataType.DATE)
  @IgnoreNull
  private Date promoteTime;
  //update time
  @DatabaseField(columnName = "UPDATE_TIME", canBeNull = false, dataType = DataType
      .DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
  private Date updateTime;

  //the time to extract cover
  @DatabaseField(columnName = "COVER_START_TIME", dataType = DataType.FLOAT)
  private float coverStartTime;

  /**
   * A boxed Integer so that the Parcel can carry null through writeValue. fromMusicalVO copies it
   * as given by the response.
   */
  @DatabaseField(columnName = "ORIENTATION")
  @IgnoreNull
  private Integer orientation;

  /**
   * Holds only the reason string from the response's recommend-meta map, not the whole map.
   */
  @DatabaseField(columnName = "RECOMMEND_META")
  private String recommendMeta;

  @DatabaseField(columnName = "MUSICAL_SCM")
  private String scm;//scm, 统计参数

  /**
   * Derived at creation from musicalType == MUSICAL_TYPE_RECOMMEND but stored separately.
   * setMusicalType does not update it, and setRecommend changes it alone.
   */
  @DatabaseField(columnName = "MUSICAL_IS_RECOMMEND")
  private boolean isRecommend;

  @DatabaseField(columnName = "LEVEL1_DOWNLOAD_VIDEOURL")
  private String lowQualityVideoUri;

  @DatabaseField(columnName = "LEVEL2_DOWNLOAD_VIDEOURL")
  private String middleQualityVideoUri;

  /**
   * Zero when no category was sent; hasCategory counts only positive values as a category.
   */
  @DatabaseField(columnName = "CATEGORY_ID")
  private int categoryId;

  // party info, in the columns the party migrations add
  @DatabaseField(columnName = "PARTY_ID")
  private Long partyId;
  @DatabaseField(columnName = "PARTY_TITLE")
  private String partyTitle;
  @DatabaseField(columnName = "PARTY_ICON")
  private String partyIcon;
  @DatabaseField(columnName = "PARTY_FIX_TRACK")
  private Boolean partyFixTrack;
  @DatabaseField(columnName = "DRAFT_PARTY_TITLE")
  private String draftPartyTitle;
  @DatabaseField(columnName = "PARTY_OFFICIAL_MUSICAL_ID")
  private Long partyOfficialMusicalId;
  /**
   * partyUser, partyUserId and partyPromotedFlag have no column and are not written to the Parcel.
   * They are therefore lost both when a row is reloaded and when an instance is parcelled.
   */
  private String partyUser;
  private Long partyUserId;
  private boolean partyPromotedFlag;

  //total time played completed
  @DatabaseField(columnName = "COMPLETE_VIEW_NUM")
  @IgnoreNull
  private Long completeViewNum;

  //avg play time
  @DatabaseField(columnName = "AVG_VIEW_TIME")
  private long avgViewTime;

  @DatabaseField(columnName = "SONG_AUTHOR")
  private String songAuthor;

  // true for a musical made on this device; kept when the server copy is saved over it
  @DatabaseField(columnName = "CREATED_LOCALLY")
  private boolean createdLocally;

  /**
   * Kept separate from mPrivateOnlineStatus: isPrivateOnline and isLocalOrPrivateOnline do not
   * read it.
   */
  @DatabaseField(columnName = "OWN_PRIVATE_ONLINE")
  private boolean mIsOwnPrivateOnline;

  @DatabaseField(columnName = "SHOW_TAG")
  private String showTag;

  /**
   * streamId, publicKey and ticket are live-stream fields. Among the factories, only fromLivelyVO
   * fills them.
   */
  @DatabaseField(columnName = "LIVE_STREAM_ID")
  private long streamId;

  @DatabaseField(columnName = "LIVE_PUBLIC_KEY")
  private String publicKey;

  @DatabaseField(columnName = "LIVE_TICKET")
  private String ticket;

  /**
   * Compared with STATUS_PRIVATE_ONLINE_UPLOADED by isPrivateOnline, isLocalOnly and
   * isLocalOrPrivateOnline. No factory sets it, so it is 0 on factory-built instances until
   * setPrivateOnlineStatus is called.
   */
  @DatabaseField(columnName = "PRIVATE_ONLINE_STATUS")
  private int mPrivateOnlineStatus;

  @DatabaseField(columnName = "THUMBNAIL_ORIGINAL_WIDTH")
  private int thumbnailOriginalWidth;
  @DatabaseField(columnName = "THUMBNAIL_ORIGINAL_HEIGHT")
  private int thumbnailOriginalHeight;

  @DatabaseField(columnName = "IS_OFFICIAL")
  private boolean mIsOfficial;

  /**
   * The bit set of SHARE_TO_ flags. It is read and changed through the setShareTo and isSharedTo
   * pairs, or replaced whole by setShareTo(int).
   */
  @DatabaseField(columnName = "SHARE_TO")
  private int mShareTo;

  @DatabaseField(columnName = "SHOW_YOU_MAY_KNOW")
  private boolean showYouMayKnow;

  @DatabaseField(columnName = "SHOW_YOU_MAY_INTERESTED")
  private boolean showYouMayInterested;

  //upload tickets
  private CloudUploadParam videoTicket;

  /**
   * The tickets are not columns. writeToParcel writes them with writeSerializable, and
   * readCloudUploadParam reads them back, yielding null for any that cannot be read.
   */
  private CloudUploadParam videoCoverTicket;

  private CloudUploadParam webpCoverTicket;

  private CloudUploadParam trackCoverTicket;

  private CloudUploadParam trackPreviewTicket;

  private boolean mIsAuthorFeatured;

  private boolean mIsDuetWithMovie;

  /**
   * Zero-based position; getDisplayPlayPosition adds one for display.
   */
  private int mCurrentPlayPosition;

  /**
   * sourceUser and recommendCreator are set only by fromMusicalVO. Neither is written to the
   * Parcel, so a parcelled copy has both null.
   */
  private Map<String, Object> sourceUser;
  private  User recommendCreator;

  private  String localWaterVideoPath;
  private String   mClientTsFilesPath;

  private int mLastPlayTime = 0;

  public Date getIndexTime() {
    return indexTime;
  }

  public void setIndexTime(Date indexTime) {
    this.indexTime = indexTime;
  }

  /**
   * Copies a server response into a new, unsaved instance whose local id stays null. The nested
   * author, track, question and business-source blocks are read only when present. Returns null
   * for a null bean.
   */
  public static Musical fromMusicalBean(MusicalBean bean) {
    if (bean == null) {
      return null;
    }

    Musical musical = new Musical();

    //musical
    musical.musicalId = bean.getMusicalId();
    if (bean.getAuthor() != null) {
      // An author whose user id is null gets authId -1. A missing author block leaves authId null,
      // which getAuthId reports as 0.
      musical.authId = bean.getAuthor().getUserId() == null ? -1 : bean.getAuthor().getUserId();
      musical.authBid = bean.getAuthor().getBid();
      musical.authAvatar = bean.getAuthor().getIcon();
      musical.authHandle = bean.getAuthor().getHandle();
    }

    // The album cover and song title need both the track and its nested album or song; a missing
    // level leaves that field null.
    if (bean.getTrack() != null) {
      musical.trackId = bean.getTrack().getTrackId();
      musical.trackSource = bean.getTrack().getSource();
      musical.foreignTrackId = bean.getTrack().getForeignId();

      if (bean.getTrack().getAlbum() != null) {
        musical.albumCoverURL = bean.getTrack().getAlbum().getThumbnailUri();
      }
      if (bean.getTrack().getSong() != null) {
        musical.songTitle = bean.getTrack().getSong().getTitle();
      }
    }

    // Without a question block, the question fields stay null even if musicalType marks the
    // musical as a question.
    if (bean.getQuestion() != null) {
      QuestionBean question = bean.getQuestion();
      musical.questionId = question.getQuestionId();
      musical.questionCommentId = question.getCommentId();
      musical.questionFromId = question.getFromId();
      musical.questionToId = question.getToId();
      musical.questionContent = question.getContent();
      musical.questionFromUserHandle = question.getFromUserHandle();
      musical.questionToUserHandle = question.getToUserHandle();
      musical.questionToUserIcon = question.getToUserIcon();
      musical.questionStatus = question.getStatus();
    }

    // Only this factory reads the business source, so instances from fromMusicalVO never carry
    // questionSourceType or questionAnswerInspiredBy.
    if (bean.getBusinessSource() != null) {
      MusicalSourceBean businessSource = bean.getBusinessSource();
      musical.questionSourceType = businessSource.getSourceType();
      musical.questionAnswerInspiredBy = businessSource.getAnswerInspiredBy();
    }

    musical.activityId = bean.getActivityId();
    musical.height = String.valueOf(bean.getHeight());
    musical.width = String.valueOf(bean.getWidth());
    musical.liked = bean.isLiked();
    musical.likedNum = bean.getLikedNum();
    musical.commentsNum = bean.getCommentNum();
    musical.musicalSource = bean.getMusicalSource();
    musical.status = (bean.getStatus() == null) ? Musical.STATUS_DRAFT : bean.getStatus();
    musical.banned = bean.getBanned();
    musical.promoteType = bean.getPromoteType();
    musical.promoted = bean.isPromoted();
    musical.remixFrom = bean.getRemixFrom();
    // The response start time is narrowed to int for the Integer field, which otherwise starts at
    // 0.
    musical.trackStartTime = (int) bean.getStartTime();
    musical.appVersion = bean.getAppVersion();
    musical.videoFilters = bean.getAppliedFilter();
    musical.caption = bean.getCaption();
    musical.firstFrameURL = bean.getThumbnailUri();
    musical.webPFrameURL = bean.getPreviewUrl();
    musical.movieURL = bean.getVideoUri();
    musical.createDate = new Date(bean.getClientCreateTime());
    musical.duetFromMusicalId = bean.getDuetFromMusicalId();
    musical.duetFromUserId = bean.getDuetFromUserId();
    musical.isDuet = bean.isDuet();
    musical.ost = bean.getOst() == null ? false : bean.getOst();
    musical.minClientVersion = bean.getMinClientVersion();
    musical.extInfo = bean.getExtInfo();
    musical.lowQualityVideoUri = bean.getLowQualityVideoUri();
    musical.middleQualityVideoUri = bean.getMiddleQualityVideoUri();

    if (musical.createDate == null) {
      musical.createDate = new Date();
    }
    // Built from the response's millisecond value, so a value of 0 gives the epoch date rather
    // than null. fromMusicalVO instead copies the featured time as given, which may be null.
    musical.promoteTime = new Date(bean.getPromoteTime());
    musical.musicalBid = bean.getBid();
    // A privately uploaded musical counts as coming from the server, overriding the source copied
    // from the response above.
    if (Musical.STATUS_PRIVATE_ONLINE_UPLOADED == musical.status) {
      musical.musicalSource = Musical.MUSICAL_SOURCE_SERVER;
    }

    musical.musicalType = bean.getMusicalType();
    musical.longitude = bean.getLongitude();
    musical.latitude = bean.getLatitude();

    if (bean.getRecommendMeta() != null) {
      // Only the reason entry of the map is kept, cast to String.
      musical.recommendMeta = (String) bean.getRecommendMeta().get("reason");
    }
    musical.scm = bean.getScm();
    musical.isRecommend = bean.getMusicalType() == MUSICAL_TYPE_RECOMMEND;

    musical.thumbnailOriginalWidth = bean.getThumbnailOriginalWidth();
    musical.thumbnailOriginalHeight = bean.getThumbnailOriginalHeight();

    if (bean.getAuthor() != null && bean.getAuthor().getUserSettingDTO() != null) {
      musical.isSecret = bean.getAuthor().getUserSettingDTO().getSecret() == null ? false :
          bean.getAuthor().getUserSettingDTO().getSecret().booleanValue();
    }

    return musical;
  }

  /**
   * Builds through fromMusicalVO and then sets the activity id, which fromMusicalVO never sets.
   * The result of fromMusicalVO is used without a null check, so a non-null VO is required.
   */
  public static Musical fromMusicalVoWithActivity(MusicalVO musicalVO, long activityId) {
    Musical musical = fromMusicalVO(musicalVO);
    musical.setActivityId(activityId);
    return musical;
  }

  /**
   * The same mapping as fromMusicalBean, for the VO shape, with boxed response values defaulted. A
   * null liked, featured or ost becomes false, null counts become 0, and a null type becomes
   * MUSICAL_TYPE_NORMAL. Unlike the bean path, it also fills category, party, view statistics,
   * orientation and the official flag. It leaves authBid, the duet fields, activityId, appVersion,
   * videoFilters and minClientVersion unset.
   */
  public static Musical fromMusicalVO(MusicalVO vo) {
    if (vo == null) {
      return null;
    }

    Musical musical = new Musical();

    //musical
    musical.musicalId = vo.getMusicalId();
    if (vo.getAuthor() != null) {
      musical.authId = vo.getAuthor().getUserId() == null ? -1 : vo.getAuthor().getUserId();
      musical.authAvatar = vo.getAuthor().getIcon();
      musical.authHandle = vo.getAuthor().getHandle();
    }

    if (vo.getTrack() != null) {
      musical.trackId = vo.getTrack().getTrackId();
      musical.trackSource = vo.getTrack().getSource();
      musical.foreignTrackId = vo.getTrack().getForeignId();

      if (vo.getTrack().getAlbum() != null) {
        musical.albumCoverURL = vo.getTrack().getAlbum().getThumbnailUri();
      }
      if (vo.getTrack().getSong() != null) {
        musical.songTitle = vo.getTrack().getSong().getTitle();
      }
    }

    if (vo.getQuestion() != null) {
      QuestionBean question = vo.getQuestion();
      musical.questionId = question.getQuestionId();
      musical.questionCommentId = question.getCommentId();
      musical.questionFromId = question.getFromId();
      musical.questionToId = question.getToId();
      musical.questionContent = question.getContent();
      musical.questionFromUserHandle = question.getFromUserHandle();
      musical.questionToUserHandle = question.getToUserHandle();
      musical.questionToUserIcon = question.getToUserIcon();
      musical.questionStatus = question.getStatus();
    }

    musical.height = String.valueOf(vo.getHeight());
    musical.width = String.valueOf(vo.getWidth());
    musical.liked = vo.getLiked() == null ? false : vo.getLiked();
    musical.likedNum = vo.getLikedNum() == null ? 0 : vo.getLikedNum();
    musical.commentsNum = vo.getCommentNum() == null ? 0 : vo.getCommentNum();
    musical.status = (vo.getStatus() == null) ? Musical.STATUS_DRAFT : vo.getStatus();
    musical.banned = vo.getBanned();
    musical.promoted = vo.getFeatured() == null ? false : vo.getFeatured();
    musical.caption = vo.getCaption();
    musical.firstFrameURL = vo.getThumbnailUri();
    musical.webPFrameURL = vo.getPreviewUri();
    musical.movieURL = vo.getVideoUri();
    musical.createDate = vo.getClientCreateTime();
    musical.ost = vo.getOst() == null ? false : vo.getOst();
    musical.lowQualityVideoUri = vo.getLowQualityVideoUri();
    musical.middleQualityVideoUri = vo.getMiddleQualityVideoUri();

    // The create date column cannot be null and is saved as text in the yyyy-MM-dd HH:mm:ss
    // format. A missing client time therefore falls back to the current time, and milliseconds do
    // not survive a save and reload.
    if (musical.createDate == null) {
      musical.createDate = new Date();
    }
    musical.promoteTime = vo.getFeaturedTime();
    musical.musicalBid = vo.getBid();
    if (Musical.STATUS_PRIVATE_ONLINE_UPLOADED == musical.status) {
      musical.musicalSource = Musical.MUSICAL_SOURCE_SERVER;
    }
    musical.musicalType = vo.getMusicalType() == null ? MUSICAL_TYPE_NORMAL : vo.getMusicalType();
    musical.longitude = vo.getLongitude();
    musical.latitude = vo.getLatitude();

    if (vo.getRecommendMeta() != null) {
      musical.recommendMeta = (String) vo.getRecommendMeta().get("reason");
      musical.sourceUser = (Map) vo.getRecommendMeta().get("sourceUser");
    }
    // The recommended creator is converted through User.fromUserVo only when the explore meta
    // names one.
    if(vo != null && vo.getExploreMeta() != null && vo.getExploreMeta().getRecommendCreator() != null) {
      musical.recommendCreator = User.fromUserVo(vo.getExploreMeta().getRecommendCreator());
    }
    musical.scm = vo.getScm();
    // This uses the already defaulted musicalType, so a response with no type gives false.
    musical.isRecommend = musical.musicalType == MUSICAL_TYPE_RECOMMEND;

    if (vo.getAuthor() != null) {
      musical.isSecret = vo.getAuthor().getPrivateAccount() == null ? false : vo.getAuthor()
          .getPrivateAccount();
    }

    if (vo.getCategory() != null) {
      musical.categoryId = vo.getCategory().getTagId();
    }

    // partyId stays null when the response has no party, and extractPartyFromMusical then reports
    // no party. partyOfficialMusicalId takes the party's own musical id, not this musical's id.
    if (vo.getParty() != null) {
      musical.partyId = vo.getParty().getPartyId();
      musical.partyTitle = vo.getParty().getPartyTitle();
      musical.partyIcon = vo.getParty().getPartyIcon();
      musical.partyFixTrack = vo.getParty().getFixTrack();
      musical.partyOfficialMusicalId = vo.getParty().getMusicalId();
      musical.partyUserId = vo.getParty().getUserId();
    }
    musical.partyPromotedFlag = vo.isPartyFeaturedFlag();

    musical.setCompleteViewNum(vo.getCompleteViewNum());
    musical.setAvgViewTime(vo.getAvgViewTime());
    musical.setShowTag(vo.getShowTag());
    musical.setThumbnailOriginalWidth(vo.getThumbnailOriginalWidth());
    musical.setThumbnailOriginalHeight(vo.getThumbnailOriginalHeight());
    musical.setOrientation(vo.getOrientation());
    musical.mIsOfficial = vo.isOfficialFlag();

    return musical;
  }

  /**
   * Builds a live-stream entry. Only the id, author, like count, thumbnail, privacy flag, stream
   * credentials, caption (from the stream name) and category are filled. musicalType is always
   * MUSICAL_TYPE_LIVELY, so isLively is true for the result. Returns null for a null VO.
   */
  public static Musical fromLivelyVO(LivelyVO vo) {
    if (vo == null) {
      return null;
    }

    Musical livelyMusical = new Musical();

    //musical basic
    livelyMusical.musicalId = vo.getId();
    if (vo.getAuthor() != null) {
      livelyMusical.authId = vo.getAuthor().getUserId() == null ? -1 : vo.getAuthor().getUserId();
      livelyMusical.authAvatar = vo.getAuthor().getIcon();
      livelyMusical.authHandle = vo.getAuthor().getHandle();
    }

    //lively param
    livelyMusical.likedNum = vo.getLikedNum();
    livelyMusical.firstFrameURL = vo.getThumbnailUri();

    // A new instance has no create date, so this always sets the current time, which keeps the
    // non-null column satisfied.
    if (livelyMusical.createDate == null) {
      livelyMusical.createDate = new Date();
    }
    if (Musical.STATUS_PRIVATE_ONLINE_UPLOADED == livelyMusical.status) {
      livelyMusical.musicalSource = Musical.MUSICAL_SOURCE_SERVER;
    }
    livelyMusical.musicalType = MUSICAL_TYPE_LIVELY;

    if (vo.getAuthor() != null) {
      livelyMusical.isSecret = vo.getAuthor().getPrivateAccount() == null ? false : vo.getAuthor()
          .getPrivateAccount();
    }

    livelyMusical.setStreamId(vo.getStreamId());
    livelyMusical.setPublicKey(vo.getPublicKey());
    livelyMusical.setTicket(vo.getTicket());
    livelyMusical.setCaption(vo.getName());
    CategoryTagBean categoryTagBean = vo.getCategory();
    if (categoryTagBean != null) {
      livelyMusical.categoryId = categoryTagBean.getTagId();
    }

    return livelyMusical;
  }

  /**
   * ORMLite builds loaded rows through this no-argument constructor and then writes the stored
   * column values over these defaults. The Parcel constructor does not call it.
   */
  public Musical() {
    this.musicalSource = Musical.MUSICAL_SOURCE_DISABLE;
    this.videoSource = ML_MUSICAL_VIDEO_SOURCE_CAPTURE;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
   * field on one side only shifts every later read. Nullable boxed values go through readValue,
   * and each boolean is one byte where nonzero means true. Dates arrive as millisecond longs, with
   * -1 standing for null.
   */
  protected Musical(Parcel in) {
    id = (Long) in.readValue(Long.class.getClassLoader());
    musicalId = (Long) in.readValue(Long.class.getClassLoader());
    activityId = (Long) in.readValue(Long.class.getClassLoader());
    musicalBid = in.readString();
    authId = (Long) in.readValue(Long.class.getClassLoader());
    authBid = in.readString();
    authHandle = in.readString();
    trackId = (Long) in.readValue(Long.class.getClassLoader());
    authFollowed = in.readByte() != 0;
    authFollowing = in.readByte() != 0;
    trackSource = in.readString();
    foreignTrackId = in.readString();
    height = in.readString();
    width = in.readString();
    liked = in.readByte() != 0;
    likedNum = in.readLong();
    commentsNum = in.readLong();
    musicalSource = in.readString();
    musicalType = in.readInt();
    longitude = in.readString();
    latitude = in.readString();
    status = in.readInt();
    promoteType = in.readInt();
    promoted = in.readByte() != 0;
    banned = in.readInt();
    remixFrom = (Long) in.readValue(Long.class.getClassLoader());
    videoSource = in.readInt();
    trackStartTime = (Integer) in.readValue(Integer.class.getClassLoader());
    uploading = in.readByte() != 0;
    fixTrack = in.readString();
    appVersion = in.readString();
    videoFilters = in.readString();
    caption = in.readString();
    songTitle = in.readString();
    firstFrameURL = in.readString();
    webPFrameURL = in.readString();
    localWebPFrameURL = in.readString();
    localFrameURL = in.readString();
    localOriginFrameURL = in.readString();
    movieURL = in.readString();
    localMovieURL = in.readString();
    authAvatar = in.readString();
    albumCoverURL = in.readString();
    localDuetVideoSourceUrl = in.readString();
    duetFromMusicalId = (Long) in.readValue(Long.class.getClassLoader());
    duetFromUserId = (Long) in.readValue(Long.class.getClassLoader());
    isDuet = in.readByte() != 0;
    ost = in.readByte() != 0;
    isSecret = in.readByte() != 0;
    musicalCreateType = in.readInt();
    questionContent = in.readString();
    questionToUserIcon = in.readString();
    questionFromUserHandle = in.readString();
    questionToUserHandle = in.readString();
    minClientVersion = in.readString();
    extInfo = in.readString();
    questionCommentId = (Long) in.readValue(Long.class.getClassLoader());
    questionToId = (Long) in.readValue(Long.class.getClassLoader());
    questionFromId = (Long) in.readValue(Long.class.getClassLoader());
    questionId = (Long) in.readValue(Long.class.getClassLoader());
    questionAnswerInspiredBy = (Long) in.readValue(Long.class.getClassLoader());
    questionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    questionSourceType = (Integer) in.readValue(Integer.class.getClassLoader());
    // -1 is the marker writeToParcel writes for a null date, so it maps back to null here.
    long tmpCreateDate = in.readLong();
    createDate = tmpCreateDate == -1 ? null : new Date(tmpCreateDate);
    long tmpServerInsertTime = in.readLong();
    serverInsertTime = tmpServerInsertTime == -1 ? null : new Date(tmpServerInsertTime);
    long tmpIndexTime = in.readLong();
    indexTime = tmpIndexTime == -1 ? null : new Date(tmpIndexTime);
    long tmpPromoteTime = in.readLong();
    promoteTime = tmpPromoteTime == -1 ? null : new Date(tmpPromoteTime);
    long tmpUpdateTime = in.readLong();
    updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
    coverStartTime = in.readFloat();
    orientation = (Integer) in.readValue(Integer.class.getClassLoader());
    recommendMeta = in.readString();
    scm = in.readString();
    isRecommend = in.readByte() != 0;
    lowQualityVideoUri = in.readString();
    middleQualityVideoUri = in.readString();
    categoryId = in.readInt();
    mIsLipSync = in.readByte() != 0;
    completeViewNum = (Long) in.readValue(Long.class.getClassLoader());
    avgViewTime = in.readLong();
    mIsOwnPrivateOnline = in.readByte() != 0;
    showTag = in.readString();
    streamId = in.readLong();
    publicKey = in.readString();
    ticket = in.readString();
    mPrivateOnlineStatus = in.readInt();
    thumbnailOriginalWidth = in.readInt();
    thumbnailOriginalHeight = in.readInt();
    mIsOfficial = in.readByte() != 0;
    mShareTo = in.readInt();
    showYouMayKnow = in.readByte() != 0;
    showYouMayInterested = in.readByte() != 0;
    // Each ticket goes through readCloudUploadParam, so one that cannot be deserialized becomes
    // null instead of throwing out of the constructor.
    videoTicket = readCloudUploadParam(in);
    videoCoverTicket = readCloudUploadParam(in);
    webpCoverTicket = readCloudUploadParam(in);
    trackCoverTicket = readCloudUploadParam(in);
    trackPreviewTicket = readCloudUploadParam(in);
    mLastLikeTime = in.readLong();
    mVideoDamagedReason = in.readString();
    mRecordSpeedIndex = in.readInt();
    mRecordCameraId = in.readInt();
    mIsAuthorFeatured = in.readByte() != 0;
    mIsDuetWithMovie = in.readByte() != 0;
    mCurrentPlayPosition = in.readInt();
    localWaterVideoPath = in.readString();
    mClientTsFilesPath = in.readString();
    mLastPlayTime = in.readInt();
    // The party fields, songAuthor and createdLocally come last in both Parcel methods; a new
    // field must be added at the same place in both.
    partyId = (Long) in.readValue(Long.class.getClassLoader());
    partyTitle = in.readString();
    partyIcon = in.readString();
    partyFixTrack = (Boolean) in.readValue(Boolean.class.getClassLoader());
    draftPartyTitle = in.readString();
    partyOfficialMusicalId = (Long) in.readValue(Long.class.getClassLoader());
    songAuthor = in.readString();
    createdLocally = in.readByte() != 0;
  }

  public Map<String, Object> getSourceUser() {
    return sourceUser;
  }
  public User getRecommendCreator() {
    return recommendCreator;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getMusicalId() {
    return musicalId;
  }

  public void setMusicalId(Long musicalId) {
    this.musicalId = musicalId;
  }

  public Long getActivityId() {
    return activityId;
  }

  public void setActivityId(Long activityId) {
    this.activityId = activityId;
  }

  public String getMusicalBid() {
    return musicalBid;
  }

  public void setMusicalBid(String musicalBid) {
    this.musicalBid = musicalBid;
  }

  /**
   * Never returns null: a null authId reads as 0, so callers cannot tell a missing author from id
   * 0. The conditional mixes an int literal with a Long, so the null branch returns a boxed 0L.
   */
  public Long getAuthId() {
    return authId == null ? 0 : authId;
  }

  public void setAuthId(Long authId) {
    this.authId = authId;
  }

  public String getAuthBid() {
    return authBid;
  }

  public void setAuthBid(String authBid) {
    this.authBid = authBid;
  }

  public String getAuthAvatar() {
    return authAvatar;
  }

  public void setAuthAvatar(String authAvatar) {
    this.authAvatar = authAvatar;
  }

  public String getAuthHandle() {
    return authHandle;
  }

  public void setAuthHandle(String authHandle) {
    this.authHandle = authHandle;
  }

  public Long getTrackId() {
    return trackId;
  }

  public void setTrackId(Long trackId) {
    this.trackId = trackId;
  }

  public String getTrackSource() {
    return trackSource;
  }

  public void setTrackSource(String trackSource) {
    this.trackSource = trackSource;
  }

  public String getForeignTrackId() {
    return foreignTrackId;
  }

  public void setForeignTrackId(String foreignTrackId) {
    this.foreignTrackId = foreignTrackId;
  }

  public String getAlbumCoverUrl() {
    return albumCoverURL;
  }

  public void setAlbumCoverUrl(String albumCoverUrl) {
    this.albumCoverURL = albumCoverUrl;
  }

  public String getHeight() {
    return height;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public String getWidth() {
    return width;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public boolean isLiked() {
    return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public long getLikedNum() {
    return likedNum;
  }

  public void setLikedNum(long likedNum) {
    this.likedNum = likedNum;
  }

  public long getCommentsNum() {
    return commentsNum;
  }

  public void setCommentsNum(long commentsNum) {
    this.commentsNum = commentsNum;
  }


  public void setMusicalSource(String musicalSource) {
    this.musicalSource = musicalSource;
  }

  public boolean isPromoted() {
    return promoted;
  }

  public Long getRemixFrom() {
    return remixFrom;
  }

  public void setRemixFrom(Long remixFrom) {
    this.remixFrom = remixFrom;
  }

  public int getVideoSource() {
    return videoSource;
  }

  public void setVideoSource(int videoSource) {
    this.videoSource = videoSource;
  }

  public Integer getTrackStartTime() {
    return trackStartTime;
  }

  public void setTrackStartTime(Integer trackStartTime) {
    this.trackStartTime = trackStartTime;
  }

  public void setUploading(boolean uploading) {
    this.uploading = uploading;
  }

  public String getVideoFilters() {
    return videoFilters;
  }

  public void setVideoFilters(String videoFilters) {
    this.videoFilters = videoFilters;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getSongTitle() {
    return songTitle;
  }

  public void setSongTitle(String songTitle) {
    this.songTitle = songTitle;
  }

  public String getFirstFrameUrl() {
    return firstFrameURL;
  }

  public void setFirstFrameUrl(String firstFrameURL) {
    this.firstFrameURL = firstFrameURL;
  }

  public String getMovieUrl() {
    return movieURL;
  }

  public void setMovieUrl(String movieURL) {
    this.movieURL = movieURL;
  }

  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public Date getPromoteTime() {
    return promoteTime;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  /**
   * The update time column cannot be null, and none of the factories sets this field.
   */
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  public String getLocalFrameUrl() {
    return localFrameURL;
  }

  public void setLocalFrameUrl(String localFrameURL) {
    this.localFrameURL = localFrameURL;
  }

  public String getLocalWebPFrameUrl() {
    return localWebPFrameURL;
  }

  public void setLocalWebPFrameUrl(String localWebPFrameURL) {
    this.localWebPFrameURL = localWebPFrameURL;
  }

  public String getLocalMovieUrl() {
    return localMovieURL;
  }

  public void setLocalMovieUrl(String localMovieURL) {
    this.localMovieURL = localMovieURL;
  }

  public int getMusicalCreateType() {
    return musicalCreateType;
  }

  public void setMusicalCreateType(int musicalCreateType) {
    this.musicalCreateType = musicalCreateType;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public Long getDuetFromMusicalId() {
    return duetFromMusicalId;
  }

  public void setDuetFromMusicalId(Long duetFromMusicalId) {
    this.duetFromMusicalId = duetFromMusicalId;
  }

  public String getLocalDuetVideoSourceUrl() {
    return localDuetVideoSourceUrl;
  }

  public void setLocalDuetVideoSourceUrl(String localDuetVideoSourceUrl) {
    this.localDuetVideoSourceUrl = localDuetVideoSourceUrl;
  }

  public String getMinClientVersion() {
    return minClientVersion;
  }

  public String getExtInfo() {
    return extInfo;
  }

  public void setExtInfo(String extInfo) {
    this.extInfo = extInfo;
  }

  public Long getDuetFromUserId() {
    return duetFromUserId;
  }

  public void setDuetFromUserId(Long duetFromUserId) {
    this.duetFromUserId = duetFromUserId;
  }

  public boolean isDuet() {
    return isDuet;
  }

  public void setDuet(boolean duet) {
    isDuet = duet;
  }

  public boolean isBanned() {
    // Any positive value counts as banned; 0 and negative values read as not banned.
    return (banned > 0) ? true : false;
  }

  /**
   * Status 3 (ObjectConstant.STATUS_DELETED) marks a musical its author deleted.
   */
  public boolean isDeleted() {
    // Compares against ObjectConstant.STATUS_DELETED rather than this class's STATUS_ constants,
    // so changing those constants does not affect this test.
    return status == ObjectConstant.STATUS_DELETED;
  }

  public boolean isLocalOnly() {
    // True only when the source is MUSICAL_SOURCE_LOCAL and mPrivateOnlineStatus is not
    // STATUS_PRIVATE_ONLINE_UPLOADED. For example, a local source with private-online status 2
    // gives false here but true in isLocalOrPrivateOnline.
    return StringUtils3.equals(musicalSource, MUSICAL_SOURCE_LOCAL)
        && !isPrivateOnline();
  }

  public CloudUploadParam getVideoTicket() {
    return videoTicket;
  }

  public void setVideoTicket(CloudUploadParam videoTicket) {
    this.videoTicket = videoTicket;
  }

  public CloudUploadParam getVideoCoverTicket() {
    return videoCoverTicket;
  }

  public void setVideoCoverTicket(CloudUploadParam videoCoverTicket) {
    this.videoCoverTicket = videoCoverTicket;
  }

  public String getLocalOriginFrameUrl() {
    return localOriginFrameURL;
  }

  public void setLocalOriginFrameUrl(String localOriginFrameUrl) {
    this.localOriginFrameURL = localOriginFrameUrl;
  }

  public CloudUploadParam getWebpCoverTicket() {
    return webpCoverTicket;
  }

  public void setWebpCoverTicket(CloudUploadParam webpCoverTicket) {
    this.webpCoverTicket = webpCoverTicket;
  }

  public void setTrackCoverTicket(CloudUploadParam trackCoverTicket) {
    this.trackCoverTicket = trackCoverTicket;
  }

  public void setTrackPreviewTicket(CloudUploadParam trackPreviewTicket) {
    this.trackPreviewTicket = trackPreviewTicket;
  }

  public String getWebPFrameUrl() {
    return webPFrameURL;
  }

  public void setWebPFrameUrl(String webPFrameUrl) {
    this.webPFrameURL = webPFrameUrl;
  }

  public int getMusicalType() {
    return musicalType;
  }

  public int getDisplayMusicalType() {
    // A duet reports MUSICAL_TYPE_DUET (10) whatever its stored type, so a duet stored as
    // MUSICAL_TYPE_NORMAL displays as 10; getMusicalType still returns 0 for it.
    return isDuet ? MUSICAL_TYPE_DUET : musicalType;
  }

  public void setMusicalType(int musicalType) {
    this.musicalType = musicalType;
  }

  public String getLongitude() {
    return longitude;
  }

  public String getLatitude() {
    return latitude;
  }

  public Integer getQuestionStatus() {
    return questionStatus;
  }

  public Long getQuestionId() {
    return questionId;
  }

  public void setQuestionId(Long questionId) {
    this.questionId = questionId;
  }

  public Long getQuestionFromId() {
    return questionFromId;
  }

  public void setQuestionFromId(Long questionFromId) {
    this.questionFromId = questionFromId;
  }

  public Long getQuestionToId() {
    return questionToId;
  }

  public void setQuestionToId(Long questionToId) {
    this.questionToId = questionToId;
  }

  public Long getQuestionCommentId() {
    return questionCommentId;
  }

  public void setQuestionCommentId(Long questionCommentId) {
    this.questionCommentId = questionCommentId;
  }

  public String getQuestionFromUserHandle() {
    return questionFromUserHandle;
  }

  public void setQuestionFromUserHandle(String questionFromUserHandle) {
    this.questionFromUserHandle = questionFromUserHandle;
  }

  public String getQuestionContent() {
    return questionContent;
  }

  public void setQuestionContent(String questionContent) {
    this.questionContent = questionContent;
  }

  public String getQuestionToUserIcon() {
    return questionToUserIcon;
  }

  public void setQuestionToUserIcon(String questionToUserIcon) {
    this.questionToUserIcon = questionToUserIcon;
  }

  public String getQuestionToUserHandle() {
    return questionToUserHandle;
  }

  public void setQuestionToUserHandle(String questionToUserHandle) {
    this.questionToUserHandle = questionToUserHandle;
  }

  public Long getQuestionAnswerInspiredBy() {
    return questionAnswerInspiredBy;
  }

  public void setQuestionAnswerInspiredBy(Long questionAnswerInspiredBy) {
    this.questionAnswerInspiredBy = questionAnswerInspiredBy;
  }

  public String getLowQualityVideoUri() {
    return lowQualityVideoUri;
  }

  public String getMiddleQualityVideoUri() {
    return middleQualityVideoUri;
  }

  public Integer getQuestionSourceType() {
    return questionSourceType;
  }

  public Integer getOrientation() {
    return orientation;
  }

  public void setOrientation(Integer orientation) {
    this.orientation = orientation;
  }

  public boolean isQuestion() {
    return musicalType == MUSICAL_TYPE_QUESTION;
  }

  public boolean isParty() {
    return musicalType == MUSICAL_TYPE_PARTY;
  }

  public boolean isMashup() {
    return (musicalType == MUSICAL_TYPE_MASHUP);
  }

  public boolean isLiveMoment() {
    return musicalType == MUSICAL_TYPE_LIVE_MOMENT;
  }

  public boolean isStory() {
    return musicalType == MUSICAL_TYPE_STORY;
  }

  public boolean isSlideShow() {
    return musicalType == MUSICAL_TYPE_SLIDE_SHOW;
  }

  public boolean isPhotoStory() {
    return musicalType == MUSICAL_TYPE_PHOTO_STORY;
  }

  public String getShareUrl() {
    // Returns an empty string when there is no bid. Otherwise it takes
    // AppHostConfig.getShareHost() or AppHostConfig.getWebUrl(), chosen by PushChannelChecker,
    // then appends /v/, the bid and .html. For example, bid abc gives the host followed by
    // /v/abc.html.
    return TextUtils.isEmpty(musicalBid) ? "" :
        ((PushChannelChecker.isAliPush() ? AppHostConfig.getShareHost() : AppHostConfig.getWebUrl())
            + "/v/" + musicalBid + ".html");
  }

  public boolean isAuthorFeatured() {
    return mIsAuthorFeatured;
  }

  public boolean isSecret() {
    return isSecret;
  }

  public long getCompleteViewNum() {
    return completeViewNum == null ? 0 : completeViewNum;
  }

  public void setCompleteViewNum(Long completeViewNum) {
    this.completeViewNum = completeViewNum;
  }

  public long getAvgViewTime() {
    return avgViewTime;
  }

  public void setAvgViewTime(long avgViewTime) {
    this.avgViewTime = avgViewTime;
  }

  public int getLastPlayTime() {
    return mLastPlayTime;
  }

  public void setLastPlayTime(int lastPlayTime) {
    this.mLastPlayTime = lastPlayTime;
  }

  public void setShowYouMayKnow(boolean showYouMayKnow) {
    this.showYouMayKnow = showYouMayKnow;
  }

  public boolean isShowYouMayKnow() {
    return showYouMayKnow;
  }

  public void setShowYouMayInterested(boolean showYouMayInterested) {
    this.showYouMayInterested = showYouMayInterested;
  }

  public boolean isShowYouMayInterested() {
    return showYouMayInterested;
  }

  /**
   * Resolve movie url to a local playable uri.
   */
  public static Uri resolveMovieUri(Musical musical) {
    // A file: URI is returned as is, without checking that the file exists. Any other URI is
    // mapped by UriUtils.uniqueFileName to a name under StorageDirs.getStorageDir() and returned
    // only if that file exists. The result is null for a null musical, an empty movie URL or no
    // cached file.
    Uri cURI = null;
    if (musical == null || TextUtils.isEmpty(musical.getMovieUrl())) {
      return cURI;
    }

    Uri originUri = Uri.parse(musical.getMovieUrl());

    if (StringUtils3.equals(originUri.getScheme(), "file")) {
      cURI = originUri;
    } else {

      String localPath = UriUtils.uniqueFileName(originUri);
      File localFile = new File(StorageDirs.getStorageDir(), localPath);
      if (localFile.exists()) {
        cURI = Uri.fromFile(localFile);
      }
    }
    return cURI;
  }

  /**
   * Like resolveMovieUri, but it reads localMovieURL, tests the URL with StringUtils2.isBlank, and
   * for a file: URI also requires that the file exist. Otherwise it returns null.
   */
  public static Uri resolveLocalMovieUri(Musical musical) {
    Uri cURI = null;
    if (musical == null || StringUtils2.isBlank(musical.getLocalMovieUrl())) {
      return cURI;
    }

    Uri originUri = Uri.parse(musical.getLocalMovieUrl());

    if (StringUtils3.equals(originUri.getScheme(), "file")) {
      File originFile = new File(originUri.getPath());
      if (originFile != null && originFile.exists()) {
        cURI = originUri;
      }
    } else {

      String localPath = UriUtils.uniqueFileName(originUri);
      File localFile = new File(StorageDirs.getStorageDir(), localPath);
      if (localFile.exists()) {
        cURI = Uri.fromFile(localFile);
      }
    }
    return cURI;
  }

  /**
   * Also reads localMovieURL. For a value without the file scheme, it first treats the URI's path
   * as a plain file path, so a bare path such as /sdcard/a.mp4 resolves directly. Only when that
   * file is missing does it try the cached name under StorageDirs.
   */
  public static Uri resolveMovieUriWithFallback(Musical musical) {
    Uri cURI = null;
    if (musical == null || StringUtils2.isBlank(musical.getLocalMovieUrl())) {
      return cURI;
    }

    Uri originUri = Uri.parse(musical.getLocalMovieUrl());

    if (StringUtils3.equals(originUri.getScheme(), "file")) {
      File originFile = new File(originUri.getPath());
      if (originFile != null && originFile.exists()) {
        cURI = originUri;
      }
    } else {
      // Uri.parse gives a bare absolute path no scheme, and its path is the string itself, which
      // is why it is tried as a file before the cache.
      File localFile = new File(originUri.getPath());

      if (localFile.exists()) {
        cURI = Uri.fromFile(localFile);
      } else {
        String localPath = UriUtils.uniqueFileName(originUri);
        File localFile2 = new File(StorageDirs.getStorageDir(), localPath);
        if (localFile2.exists()) {
          cURI = Uri.fromFile(localFile2);
        }
      }
    }
    return cURI;
  }

  /**
   * Returns null unless the musical is of question type; otherwise it copies the stored question
   * fields into a new QuestionDTO. The from-user id, inspired-by id and source type are not
   * copied.
   */
  public static QuestionDTO toQuestionDto(Musical musical) {
    QuestionDTO question = null;

    if (musical != null && musical.isQuestion()) {
      question = new QuestionDTO();
      question.setFromUserHandle(musical.getQuestionFromUserHandle());
      question.setQuestionId(musical.getQuestionId());
      question.setToUserIcon(musical.getQuestionToUserIcon());
      question.setStatus(musical.getQuestionStatus());
      question.setToId(musical.getQuestionToId());
      question.setToUserHandle(musical.getQuestionToUserHandle());
      question.setToUserIcon(musical.getQuestionToUserIcon());
      question.setCommentId(musical.getQuestionCommentId());
      question.setContent(musical.getQuestionContent());
    }

    return question;
  }

  /**
   * Compares AppGlobals.getCurrentUserId() with getAuthId() by value through Long.equals, and
   * returns false when there is no current user or no musical. For example, current user 42 with
   * author 42 gives true. A musical with no author reads as author 0 and gives false unless the
   * current id is 0.
   */
  public static boolean isCurrentUserAuthor(Musical musical) {
    Long currentUserId = AppGlobals.getCurrentUserId();
    return (currentUserId != null && musical != null && musical.getAuthId() != null) ? currentUserId
        .equals(musical.getAuthId()) : false;
  }

  public boolean isLively() {
    return this.musicalType == MUSICAL_TYPE_LIVELY;
  }

  public int getRecordSpeedIndex() {
    return mRecordSpeedIndex;
  }

  public void setRecordSpeedIndex(int recordSpeedIndex) {
    mRecordSpeedIndex = recordSpeedIndex;
  }

  /**
   * Returns display play position of current media, starts from 1
   */
  public int getDisplayPlayPosition() {
    return mCurrentPlayPosition + 1;
  }

  public void setCurrentPlayPosition(int position) {
    this.mCurrentPlayPosition = position;
  }

  public String getRecommendMeta() {
    return recommendMeta;
  }

  public void setRecommendMeta(String recommendMeta) {
    this.recommendMeta = recommendMeta;
  }

  public String getScm() {
    // Never returns null, so callers can append it to statistics parameters directly.
    return scm == null ? "" : scm;
  }

  public void setRecommend(boolean recommend) {
    isRecommend = recommend;
  }

  public boolean isRecommend() {
    return isRecommend;
  }

  @Override
  public String toString() {
    // Lists many fields for logging. The party fields, share flags, sourceUser, recommendCreator,
    // showTag and the watermark and ts paths are left out.
    return "Musical{" +
        "id=" + id +
        ", musicalId=" + musicalId +
        ", status=" + status +
        ", movieURL='" + movieURL + '\'' +
        ", localMovieURL='" + localMovieURL + '\'' +
        ", localFrameURL='" + localFrameURL + '\'' +
        ", activityId=" + activityId +
        ", musicalBid='" + musicalBid + '\'' +
        ", authId=" + authId +
        ", authBid='" + authBid + '\'' +
        ", authHandle='" + authHandle + '\'' +
        ", trackId=" + trackId +
        ", trackSource='" + trackSource + '\'' +
        ", foreignTrackId='" + foreignTrackId + '\'' +
        ", height='" + height + '\'' +
        ", width='" + width + '\'' +
        ", liked=" + liked +
        ", likedNum=" + likedNum +
        ", commentsNum=" + commentsNum +
        ", musicalSource='" + musicalSource + '\'' +
        ", musicalType=" + musicalType +
        ", longitude='" + longitude + '\'' +
        ", latitude='" + latitude + '\'' +
        ", promoteType=" + promoteType +
        ", promoted=" + promoted +
        ", banned=" + banned +
        ", remixFrom=" + remixFrom +
        ", videoSource=" + videoSource +
        ", trackStartTime=" + trackStartTime +
        ", uploading=" + uploading +
        ", fixTrack='" + fixTrack + '\'' +
        ", appVersion='" + appVersion + '\'' +
        ", videoFilters='" + videoFilters + '\'' +
        ", caption='" + caption + '\'' +
        ", songTitle='" + songTitle + '\'' +
        ", firstFrameURL='" + firstFrameURL + '\'' +
        ", webPFrameURL='" + webPFrameURL + '\'' +
        ", localWebPFrameURL='" + localWebPFrameURL + '\'' +
        ", authAvatar='" + authAvatar + '\'' +
        ", albumCoverURL='" + albumCoverURL + '\'' +
        ", localDuetVideoSourceUrl='" + localDuetVideoSourceUrl + '\'' +
        ", duetFromMusicalId=" + duetFromMusicalId +
        ", duetFromUserId=" + duetFromUserId +
        ", isDuet=" + isDuet +
        ", ost=" + ost +
        ", isSecret=" + isSecret +
        ", musicalCreateType=" + musicalCreateType +
        ", questionContent='" + questionContent + '\'' +
        ", questionToUserIcon='" + questionToUserIcon + '\'' +
        ", questionFromUserHandle='" + questionFromUserHandle + '\'' +
        ", questionToUserHandle='" + questionToUserHandle + '\'' +
        ", minClientVersion='" + minClientVersion + '\'' +
        ", extInfo='" + extInfo + '\'' +
        ", questionCommentId=" + questionCommentId +
        ", questionToId=" + questionToId +
        ", questionFromId=" + questionFromId +
        ", questionId=" + questionId +
        ", questionAnswerInspiredBy=" + questionAnswerInspiredBy +
        ", questionStatus=" + questionStatus +
        ", questionSourceType=" + questionSourceType +
        ", createDate=" + createDate +
        ", serverInsertTime=" + serverInsertTime +
        ", indexTime=" + indexTime +
        ", promoteTime=" + promoteTime +
        ", updateTime=" + updateTime +
        ", recommendMeta='" + recommendMeta + '\'' +
        ", scm='" + scm + '\'' +
        ", isRecommend=" + isRecommend +
        ", lowQualityVideoUri='" + lowQualityVideoUri + '\'' +
        ", middleQualityVideoUri='" + middleQualityVideoUri + '\'' +
        ", categoryId=" + categoryId +
        ", mIsLipSync=" + mIsLipSync +
        ", streamId=" + streamId +
        ", publicKey='" + publicKey + '\'' +
        ", ticket='" + ticket + '\'' +
        ", videoTicket=" + videoTicket +
        ", videoCoverTicket=" + videoCoverTicket +
        ", webpCoverTicket=" + webpCoverTicket +
        ", trackCoverTicket=" + trackCoverTicket +
        ", trackPreviewTicket=" + trackPreviewTicket +
        ", mLastLikeTime=" + mLastLikeTime +
        ", mVideoDamagedReason='" + mVideoDamagedReason + '\'' +
        ", mRecordSpeedIndex=" + mRecordSpeedIndex +
        ", mRecordCameraId=" + mRecordCameraId +
        ", mIsAuthorFeatured=" + mIsAuthorFeatured +
        ", mCurrentPlayPosition=" + mCurrentPlayPosition +
        ", thumbnailOriginalWidth=" + thumbnailOriginalWidth +
        ", thumbnailOriginalHeight=" + thumbnailOriginalHeight +
        '}';
  }

  public String getVideoDamagedReason() {
    return mVideoDamagedReason;
  }

  public void setVideoDamagedReason(String videoDamagedReason) {
    this.mVideoDamagedReason = videoDamagedReason;
  }

  public boolean isVideoMissing() {
    String movieUrl = getMovieUrl();
    Uri movieUri = Uri.parse(movieUrl);
    File video = new File(movieUri.getPath());
    return !video.exists();
  }

  /**
   * The string form of resolveMovieUri. A file: URI is returned unchecked; any other URI is mapped
   * to its cached file under StorageDirs and returned only if present. Blank input gives null.
   */
  public static Uri resolveUri(String uri) {
    Uri cURI = null;
    if (StringUtils2.isBlank(uri)) {
      return cURI;
    }

    Uri originUri = Uri.parse(uri);

    if (StringUtils3.equals(originUri.getScheme(), "file")) {
      cURI = originUri;
    } else {

      String localPath = UriUtils.uniqueFileName(originUri);
      File localFile = new File(StorageDirs.getStorageDir(), localPath);
      if (localFile.exists()) {
        cURI = Uri.fromFile(localFile);
      }
    }
    return cURI;
  }

  /**
   * A file: URI counts as resolvable even when the file is gone, because resolveUri does not check
   * it.
   */
  public static boolean hasResolvableUri(String surl) {
    return resolveUri(surl) != null;
  }

  /**
   * Uses Object.clone, which copies fields shallowly: the clone shares its Date, map, User and
   * ticket objects with the original, so changing one of them in place affects both. Null input
   * gives null. The catch only logs; since Musical implements Cloneable, that path is not expected
   * to run.
   */
  public static Musical cloneMusical(Musical m) {
    Musical clone = null;
    try {
      clone = m == null ? null : (Musical) m.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return clone;
  }

  public boolean isNormal() {
    return musicalType == MUSICAL_TYPE_NORMAL;
  }

  public int getCategoryId() {
    return categoryId;
  }

  public void setCategoryId(int categoryId) {
    this.categoryId = categoryId;
  }

  public Long getPartyId() {
    return partyId;
  }

  /**
   * The party a musical was made for, built from the party columns it carries: id, title, icon
   * and whether the party fixes the track, with the musical's own id and track id. Null for a
   * musical that belongs to no party.
   */
  public static PartyBean extractPartyFromMusical(Musical musical) {
    if (musical == null || musical.partyId == null) {
      return null;
    }
    PartyBean party = new PartyBean();
    party.setPartyId(musical.partyId);
    party.setPartyTitle(musical.partyTitle);
    party.setPartyIcon(musical.partyIcon);
    party.setFixTrack(musical.partyFixTrack);
    party.setMusicalId(musical.musicalId);
    party.setTrackId(musical.trackId);
    return party;
  }

  public void setPartyId(Long partyId) {
    this.partyId = partyId;
  }

  public String getPartyTitle() {
    return partyTitle;
  }

  public void setPartyTitle(String partyTitle) {
    this.partyTitle = partyTitle;
  }

  public String getPartyIcon() {
    return partyIcon;
  }

  public void setPartyIcon(String partyIcon) {
    this.partyIcon = partyIcon;
  }

  public void setPartyFixTrack(Boolean partyFixTrack) {
    this.partyFixTrack = partyFixTrack;
  }

  /**
   * The handle of the user who started the party; kept in memory only.
   */
  public String getPartyUser() {
    return partyUser;
  }

  /**
   * The id of the party's host, from the party the server sent with the musical.
   */
  public Long getPartyUserId() {
    return partyUserId;
  }

  /**
   * Whether the party's host features this musical in the party.
   */
  public boolean getPartyPromotedFlag() {
    return partyPromotedFlag;
  }

  public void setPartyPromotedFlag(boolean partyPromotedFlag) {
    this.partyPromotedFlag = partyPromotedFlag;
  }

  public long getLastLikeTime() {
    return mLastLikeTime;
  }

  public void setLastLikeTime(long lastLikeTime) {
    mLastLikeTime = lastLikeTime;
  }

  public void setPartyUser(String partyUser) {
    this.partyUser = partyUser;
  }

  /**
   * Null when the musical belongs to no party; true when the party's musicals all use its track.
   */
  public Boolean getPartyFixTrack() {
    return partyFixTrack;
  }

  /**
   * The id of the party's official musical, which the party was started with.
   */
  public Long getPartyOfficialMusicalId() {
    return partyOfficialMusicalId;
  }

  public String getDraftPartyTitle() {
    return draftPartyTitle;
  }

  public void setDraftPartyTitle(String draftPartyTitle) {
    this.draftPartyTitle = draftPartyTitle;
  }

  public boolean hasCategory() {
    // Zero is the default for no category, and negative values also count as none.
    return categoryId > 0;
  }

  public boolean isLipSync() {
    return mIsLipSync;
  }

  public void setLipSync(boolean isLipSync) {
    mIsLipSync = isLipSync;
  }


  public boolean isLongContent() {
    // True for the story, long-video and show types, each checked against its own constant.
    return isStory() || isLongVideo() || isShow();
  }

  public long getStreamId() {
    return streamId;
  }

  public void setStreamId(long streamId) {
    this.streamId = streamId;
  }

  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public boolean isFollowShowMusical() {
    // The null check guards the unboxing. Comparing the Long with the long constant unboxes
    // musicalId, so the test is by value, not by object identity.
    return musicalId != null && musicalId == MUSICAL_ID_FOLLOW_SHOW;
  }

  public boolean isPrivateOnline() {
    // Reads only mPrivateOnlineStatus, not status or mIsOwnPrivateOnline.
    return mPrivateOnlineStatus == STATUS_PRIVATE_ONLINE_UPLOADED;
  }

  public boolean isLocalOrPrivateOnline() {
    return StringUtils3.equals(musicalSource, MUSICAL_SOURCE_LOCAL)
        || mPrivateOnlineStatus == STATUS_PRIVATE_ONLINE_UPLOADED;
  }

  public boolean isLongVideo() {
    return MUSICAL_TYPE_LONG_VIDEO == musicalType;
  }

  public boolean isShow() {
    return MUSICAL_TYPE_SHOW == musicalType;
  }

  public String getLocalWaterVideoPath(){
    return localWaterVideoPath;
  }

  public void setLocalWaterVideoPath(String localWaterVideoPath){
    this.localWaterVideoPath = localWaterVideoPath;
  }

  public String getClientTsFilesPath() {
    return mClientTsFilesPath;
  }

  public void setClientTsFilesPath(String tsFilePath) {
    mClientTsFilesPath = tsFilePath;
  }

  public boolean isDuetWithMovie() {
    return mIsDuetWithMovie;
  }

  public void setDuetWithMovie(boolean duetWithMovie) {
    mIsDuetWithMovie = duetWithMovie;
  }

  /**
   * Width over height, from the WIDTH and HEIGHT columns; 0 when either is missing, not a number
   * or the height is not positive.
   */
  public float getVideoRatio() {
    // Parses the text columns. A null string throws NullPointerException and a non-number throws
    // NumberFormatException; both are caught as RuntimeException and give 0. For example, width
    // 720 and height 1280 give 0.5625, and height 0 gives 0.
    try {
      float w = Float.parseFloat(width);
      float h = Float.parseFloat(height);
      return h > 0 ? w / h : 0.0f;
    } catch (RuntimeException e) {
      return 0.0f;
    }
  }

  public String getSongAuthor() {
    return songAuthor;
  }

  public void setSongAuthor(String songAuthor) {
    this.songAuthor = songAuthor;
  }

  public boolean isCreatedLocally() {
    return createdLocally;
  }

  public void setCreatedLocally(boolean createdLocally) {
    this.createdLocally = createdLocally;
  }

  public boolean isOwnPrivateOnline() {
    return mIsOwnPrivateOnline;
  }

  public void setOwnPrivateOnline(boolean ownPrivateOnline) {
    mIsOwnPrivateOnline = ownPrivateOnline;
  }

  public String getShowTag() {
    return showTag;
  }

  public void setShowTag(String showTag) {
    this.showTag = showTag;
  }

  public void setPrivateOnlineStatus(int privateOnlineStatus) {
    mPrivateOnlineStatus = privateOnlineStatus;
  }

  /**
   * Collects local row ids in list order and skips null entries. Duplicates are kept, and an
   * unsaved musical contributes a null id. A null list gives an empty list.
   */
  public static ArrayList<Long> extractIds(List<Musical> musicals) {
    ArrayList<Long> ids = new ArrayList<Long>();

    if (musicals != null) {
      for (Musical musical : musicals) {
        if (musical == null) {
          continue;
        }

        ids.add(musical.getId());
      }
    }

    return ids;
  }

  public int getThumbnailOriginalWidth() {
    return thumbnailOriginalWidth;
  }

  public void setThumbnailOriginalWidth(int thumbnailOriginalWidth) {
    this.thumbnailOriginalWidth = thumbnailOriginalWidth;
  }

  public int getThumbnailOriginalHeight() {
    return thumbnailOriginalHeight;
  }

  public void setThumbnailOriginalHeight(int thumbnailOriginalHeight) {
    this.thumbnailOriginalHeight = thumbnailOriginalHeight;
  }

  /**
   * Loads rows by local id through the filter DAO and returns them in the order of ids, not in the
   * DAO's order. Ids with no row are dropped, and a repeated id yields the same instance twice.
   * For example, ids [5, 3, 9] with rows 3 and 5 stored give [row 5, row 3]. Null or empty ids, or
   * no rows found, give an empty list.
   */
  public static ArrayList<Musical> loadByIds(List<Long> ids) {
    ArrayList<Musical> musicals = new ArrayList<Musical>();
    if (ids == null || ids.size() == 0) {
      return musicals;
    }

    // The DAO returns rows in its own order, so they are indexed by id and then picked in the
    // caller's order below.
    List<Musical> fetchMusicals = DaoFactory.getFilterDao().findByIds(ids);
    if (fetchMusicals == null || fetchMusicals.size() == 0) {
      return musicals;
    }

    // 按本地id建立索引
    LongSparseArray<Musical> map = new LongSparseArray<Musical>();
    // Maps each fetched row by its local id, so each lookup in the next loop is a binary search in
    // the LongSparseArray rather than a scan.
    for (int i = 0, len = fetchMusicals.size(); i < len; i++) {
      Musical musical = fetchMusicals.get(i);
      if (fetchMusicals != null) {
        map.put(musical.getId().longValue(), musical);
      }
    }

    // 按ids的顺序取出数据
    for (Long id : ids) {
      Musical musical = map.get(id.longValue());
      if (musical != null) {
        musicals.add(musical);
      }
    }

    return musicals;
  }

  public boolean isOfficial() {
    return mIsOfficial;
  }

  // 把已加载过的短摄影ID过滤，得到剩余的短摄影ID
  public static List<Long> findMissingIds(List<Musical> loadedMusicals, List<Long> filterIds) {
    // Keys on local row ids. It returns each filter id that has no loaded musical, once, in
    // first-seen order; for example, loaded ids 1 and 2 with filter [2, 3, 3, 4] give [3, 4]. Null
    // filterIds give an empty list, and null loadedMusicals make every filter id missing.
    List<Long> retIds = new ArrayList<Long>();

    if (filterIds != null) {
      LongSparseArray<Musical> map = new LongSparseArray<Musical>();
      if (loadedMusicals != null) {
        for (Musical m : loadedMusicals) {
          if (m != null) {
            map.put(m.getId().longValue(), m);
          }
        }
      }

      for (int i = 0; i < filterIds.size(); i++) {
        Long filterId = filterIds.get(i);

        if ((loadedMusicals == null || map.get(filterId.longValue()) == null)
            && !retIds.contains(filterId)) {
          retIds.add(filterId);
        }
      }
    }

    return retIds;
  }

  // 过滤重复短摄影，保留lightMusicals中已存在的短摄影，删除heavyMusicals中重复的短摄影
  public static List<Musical> mergeMusicals(List<Musical> lightMusicals, List<Musical>
      heavyMusicals) {
    // The merge runs only when lightMusicals is non-empty. When it is empty and heavyMusicals is
    // not null, heavyMusicals comes back untouched, and an empty heavyMusicals is replaced by a
    // new empty list. Keys are the server id, or the local id when that is null.
    if (!CollectionUtils.isEmpty(lightMusicals) || heavyMusicals == null) {
      if (CollectionUtils.isEmpty(heavyMusicals)) {
        heavyMusicals = new ArrayList<Musical>();
      } else {
        // 先将lightMusicals加入map
        LongSparseArray<Musical> map = new LongSparseArray<Musical>();
        for (Musical m : lightMusicals) {
          if (m != null) {
            if (m.getMusicalId() != null) {
              map.put(m.getMusicalId().longValue(), m);
            } else {
              // musicalId为空时使用本地id
              map.put(m.getId().longValue(), m);
            }
          }
        }

        // Heavy items enter the same map as they are kept, so duplicates within heavyMusicals are
        // removed too, keeping the first. The list is changed in place, and i steps back after a
        // removal so the item shifted into slot i is not skipped. For example, light ids [1] with
        // heavy ids [1, 2, 2, 3] leave heavy as [2, 3].
        for (int i = 0; i < heavyMusicals.size(); i++) {
          Musical m = heavyMusicals.get(i);

          if (m != null) {
            // The local id is unboxed here when musicalId is null, so every entry needs at least
            // one of the two ids.
            long musicalId = m.getMusicalId() == null ? m.getId() : m.getMusicalId();

            if (map.get(musicalId) == null) {
              map.put(musicalId, m);
            } else {
              // 已存在相同id，删除重复项
              heavyMusicals.remove(i);
              i--;
            }
          }
        }
      }
    }

    return heavyMusicals;
  }

  /**
   * Combines findMissingIds and loadValidByIds. It returns version-supported rows for the filter
   * ids not already loaded, in filter order. The static synchronized methods share the lock on
   * Musical.class, so only one runs at a time, and the nested call re-enters the lock it already
   * holds.
   */
  public synchronized static List<Musical> fetchMissingMusicals(List<Musical> loadedMusicals,
                                                                List<Long> filterIds) {
    List<Long> missedIds = findMissingIds(loadedMusicals, filterIds);
    return loadValidByIds(missedIds);
  }

  /**
   * Like loadByIds, but it skips rows that isVersionSupported rejects. Null input gives an empty
   * list, while an empty collection is still passed to the DAO. Results follow the order of
   * missingIds.
   */
  public synchronized static List<Musical> loadValidByIds(Collection<Long> missingIds) {
    List<Musical> musicals = new ArrayList<Musical>();

    if (missingIds != null) {
      List<Musical> fetchMusicals = DaoFactory.getFilterDao().findByIds(missingIds);
      LongSparseArray<Musical> map = new LongSparseArray<Musical>();
      // Rows that fail the version check never enter the map, so the loop below drops them along
      // with ids that had no row.
      for (int i = 0, len = fetchMusicals.size(); i < len; i++) {
        Musical musical = fetchMusicals.get(i);

        if (isVersionSupported(musical)) {
          map.put(musical.getId().longValue(), musical);
        }
      }

      for (Long id : missingIds) {
        // 从缓存中拿出数据
        Musical musical = map.get(id.longValue());
        if (musical != null) {
          musicals.add(musical);
        }
      }
    }

    return musicals;
  }

  /**
   * The same as loadValidByIds, but it looks rows up by server musical id and indexes them by that
   * id, so the input must be server ids, not local row ids.
   */
  public synchronized static List<Musical> loadValidByMusicalIds(Collection<Long> missingIds) {
    List<Musical> musicals = new ArrayList<Musical>();

    if (missingIds != null) {
      List<Musical> fetchMusicals = DaoFactory.getFilterDao().findByMusicalIds(missingIds);
      LongSparseArray<Musical> map = new LongSparseArray<Musical>();
      for (int i = 0, len = fetchMusicals.size(); i < len; i++) {
        Musical musical = fetchMusicals.get(i);

        if (isVersionSupported(musical)) {
          // The map key is musicalId, unboxed, so each fetched row must carry a server id.
          map.put(musical.getMusicalId().longValue(), musical);
        }
      }

      for (Long id : missingIds) {
        // 从缓存中拿出数据
        Musical musical = map.get(id.longValue());
        if (musical != null) {
          musicals.add(musical);
        }
      }
    }

    return musicals;
  }

  /**
   * Keeps a row when AppGlobals.compareVersion returns zero or more for the row's minimum client
   * version. m must not be null.
   */
  public static boolean isVersionSupported(Musical m) {
    return AppGlobals.compareVersion(m.getMinClientVersion()) >= 0;
  }

  public boolean isAuthFollowed() {
    return authFollowed;
  }

  public boolean isAuthFollowing() {
    return authFollowing;
  }

  public float getCoverStartTime() {
    return coverStartTime;
  }

  public void setCoverStartTime(float coverStartTime) {
    this.coverStartTime = coverStartTime;
  }

  /**
   * Returns 0 because no field is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must stay in step with the Parcel constructor, field by field. Nullable boxed fields use
   * writeValue so that null survives, and each boolean is written as one byte. Dates go as epoch
   * milliseconds with -1 for null, and upload tickets go through writeSerializable.
   * thumbnailOriginalUri, sourceUser, recommendCreator, partyUser, partyUserId and
   * partyPromotedFlag are not written.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(musicalId);
    dest.writeValue(activityId);
    dest.writeString(musicalBid);
    dest.writeValue(authId);
    dest.writeString(authBid);
    dest.writeString(authHandle);
    dest.writeValue(trackId);
    dest.writeByte(authFollowed ? (byte) 0x01 : (byte) 0x00);
    dest.writeByte(authFollowing ? (byte) 0x01 : (byte) 0x00);
    dest.writeString(trackSource);
    dest.writeString(foreignTrackId);
    dest.writeString(height);
    dest.writeString(width);
    dest.writeByte(liked ? (byte) 0x01 : (byte) 0x00);
    dest.writeLong(likedNum);
    dest.writeLong(commentsNum);
    dest.writeString(musicalSource);
    dest.writeInt(musicalType);
    dest.writeString(longitude);
    dest.writeString(latitude);
    dest.writeInt(status);
    dest.writeInt(promoteType);
    dest.writeByte(promoted ? (byte) 0x01 : (byte) 0x00);
    dest.writeInt(banned);
    dest.writeValue(remixFrom);
    dest.writeInt(videoSource);
    dest.writeValue(trackStartTime);
    dest.writeByte(uploading ? (byte) 0x01 : (byte) 0x00);
    dest.writeString(fixTrack);
    dest.writeString(appVersion);
    dest.writeString(videoFilters);
    dest.writeString(caption);
    dest.writeString(songTitle);
    dest.writeString(firstFrameURL);
    dest.writeString(webPFrameURL);
    dest.writeString(localWebPFrameURL);
    dest.writeString(localFrameURL);
    dest.writeString(localOriginFrameURL);
    dest.writeString(movieURL);
    dest.writeString(localMovieURL);
    dest.writeString(authAvatar);
    dest.writeString(albumCoverURL);
    dest.writeString(localDuetVideoSourceUrl);
    dest.writeValue(duetFromMusicalId);
    dest.writeValue(duetFromUserId);
    dest.writeByte(isDuet ? (byte) 0x01 : (byte) 0x00);
    dest.writeByte(ost ? (byte) 0x01 : (byte) 0x00);
    dest.writeByte(isSecret ? (byte) 0x01 : (byte) 0x00);
    dest.writeInt(musicalCreateType);
    dest.writeString(questionContent);
    dest.writeString(questionToUserIcon);
    dest.writeString(questionFromUserHandle);
    dest.writeString(questionToUserHandle);
    dest.writeString(minClientVersion);
    dest.writeString(extInfo);
    dest.writeValue(questionCommentId);
    dest.writeValue(questionToId);
    dest.writeValue(questionFromId);
    dest.writeValue(questionId);
    dest.writeValue(questionAnswerInspiredBy);
    dest.writeValue(questionStatus);
    dest.writeValue(questionSourceType);
    // A null date is written as -1, which the constructor reads back as null.
    dest.writeLong(createDate != null ? createDate.getTime() : -1L);
    dest.writeLong(serverInsertTime != null ? serverInsertTime.getTime() : -1L);
    dest.writeLong(indexTime != null ? indexTime.getTime() : -1L);
    dest.writeLong(promoteTime != null ? promoteTime.getTime() : -1L);
    dest.writeLong(updateTime != null ? updateTime.getTime() : -1L);
    dest.writeFloat(coverStartTime);
    dest.writeValue(orientation);
    dest.writeString(recommendMeta);
    dest.writeString(scm);
    dest.writeByte(isRecommend ? (byte) 0x01 : (byte) 0x00);
    dest.writeString(lowQualityVideoUri);
    dest.writeString(middleQualityVideoUri);
    dest.writeInt(categoryId);
    dest.writeByte(mIsLipSync ? (byte) 0x01 : (byte) 0x00);
    dest.writeValue(completeViewNum);
    dest.writeLong(avgViewTime);
    dest.writeByte(mIsOwnPrivateOnline ? (byte) 0x01 : (byte) 0x00);
    dest.writeString(showTag);
    dest.writeLong(streamId);
    dest.writeString(publicKey);
    dest.writeString(ticket);
    dest.writeInt(mPrivateOnlineStatus);
    dest.writeInt(thumbnailOriginalWidth);
    dest.writeInt(thumbnailOriginalHeight);
    dest.writeByte(mIsOfficial ? (byte) 0x01 : (byte) 0x00);
    dest.writeInt(mShareTo);
    dest.writeByte(showYouMayKnow ? (byte) 0x01 : (byte) 0x00);
    dest.writeByte(showYouMayInterested ? (byte) 0x01 : (byte) 0x00);
    // Written as Serializable objects; readCloudUploadParam reads each one back in this order.
    dest.writeSerializable(videoTicket);
    dest.writeSerializable(videoCoverTicket);
    dest.writeSerializable(webpCoverTicket);
    dest.writeSerializable(trackCoverTicket);
    dest.writeSerializable(trackPreviewTicket);
    dest.writeLong(mLastLikeTime);
    dest.writeString(mVideoDamagedReason);
    dest.writeInt(mRecordSpeedIndex);
    dest.writeInt(mRecordCameraId);
    dest.writeByte(mIsAuthorFeatured ? (byte) 0x01 : (byte) 0x00);
    dest.writeByte(mIsDuetWithMovie ? (byte) 0x01 : (byte) 0x00);
    dest.writeInt(mCurrentPlayPosition);
    dest.writeString(localWaterVideoPath);
    dest.writeString(mClientTsFilesPath);
    dest.writeInt(mLastPlayTime);
    dest.writeValue(partyId);
    dest.writeString(partyTitle);
    dest.writeString(partyIcon);
    dest.writeValue(partyFixTrack);
    dest.writeString(draftPartyTitle);
    dest.writeValue(partyOfficialMusicalId);
    dest.writeString(songAuthor);
    dest.writeByte(createdLocally ? (byte) 0x01 : (byte) 0x00);
  }

  public void setShareToWeibo(boolean share) {
    // Sets or clears one bit and leaves the others. For example, mShareTo 0x05 with
    // setShareToFacebook(false) becomes 0x01, and setShareToTwitter(true) then gives 0x03.
    mShareTo = share ? mShareTo | SHARE_TO_WEIBO : mShareTo & ~SHARE_TO_WEIBO;
  }

  public boolean isSharedToWeibo() {
    // Tests a single bit, so other flags set at the same time do not affect the result.
    return (mShareTo & SHARE_TO_WEIBO) == SHARE_TO_WEIBO;
  }

  public void setShareToTwitter(boolean share) {
    mShareTo = share ? mShareTo | SHARE_TO_TWITTER : mShareTo & ~SHARE_TO_TWITTER;
  }

  public boolean isSharedToTwitter() {
    return (mShareTo & SHARE_TO_TWITTER) == SHARE_TO_TWITTER;
  }

  public void setShareToFacebook(boolean share) {
    mShareTo = share ? mShareTo | SHARE_TO_FACEBOOK : mShareTo & ~SHARE_TO_FACEBOOK;
  }

  public boolean isSharedToFacebook() {
    return (mShareTo & SHARE_TO_FACEBOOK) == SHARE_TO_FACEBOOK;
  }

  public void setShareToIns(boolean share) {
    mShareTo = share ? mShareTo | SHARE_TO_INS : mShareTo & ~SHARE_TO_INS;
  }

  public boolean isSharedToIns() {
    return (mShareTo & SHARE_TO_INS) == SHARE_TO_INS;
  }

  public int getShareTo() {
    return mShareTo;
  }

  /**
   * Replaces every flag at once; bits outside the four SHARE_TO_ values are stored exactly as
   * given.
   */
  public void setShareTo(int shareTo) {
    this.mShareTo = shareTo;
  }

  /**
   * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the Parcel
   * constructor, and newArray supplies typed arrays.
   */
  public static final Creator<Musical> CREATOR = new Creator<Musical>() {
    @Override
    public Musical createFromParcel(Parcel in) {
      return new Musical(in);
    }

    @Override
    public Musical[] newArray(int size) {
      return new Musical[size];
    }
  };

  /**
   * Returns null, after logging the stack trace, for a ticket that cannot be read back, instead of
   * failing the whole musical. A null written by writeSerializable reads back as null as well.
   */
  private CloudUploadParam readCloudUploadParam(Parcel in) {
    try {
      return (CloudUploadParam) in.readSerializable();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  // The older screens call these with "URL"; they are the same properties as the "Url" ones above.
  public String getMovieURL() {
    return getMovieUrl();
  }

  public void setMovieURL(String movieURL) {
    setMovieUrl(movieURL);
  }

  public String getFirstFrameURL() {
    return getFirstFrameUrl();
  }

  public void setFirstFrameURL(String firstFrameURL) {
    setFirstFrameUrl(firstFrameURL);
  }

  public String getLocalMovieURL() {
    return getLocalMovieUrl();
  }

  public void setLocalMovieURL(String localMovieURL) {
    setLocalMovieUrl(localMovieURL);
  }

  public String getLocalFrameURL() {
    return getLocalFrameUrl();
  }

  public String getLocalWebPFrameURL() {
    return getLocalWebPFrameUrl();
  }

  public void setLocalWebPFrameURL(String localWebPFrameURL) {
    setLocalWebPFrameUrl(localWebPFrameURL);
  }

  public void setWebPFrameURL(String webPFrameURL) {
    setWebPFrameUrl(webPFrameURL);
  }

}
