/*
 * Gathers the string codes, int codes and lookup maps for counters, spam levels, statuses, object
 * types and report handling, plus a switch that maps a social network name to its counter code.
 * Several counter codes repeat across groups, so a code means something only together with its
 * group. The three maps are wrapped as unmodifiable, so any put or remove on them throws
 * UnsupportedOperationException.
 */
package net.torberen.mus.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ObjectConstant
{
    //counters
    public static final String COUNTER_EXECUTE_INC = "1";
    public static final String COUNTER_EXECUTE_SET = "0";

    //about user's counter type start with COUNTER_USER_
    public static final String COUNTER_USER_MUSICAL = "mu";
    public static final String COUNTER_USER_MUSICAL_LIKED = "ml";
    public static final String COUNTER_USER_MUSICAL_READ = "mr";
    public static final String COUNTER_USER_LIKES = "lk";
    public static final String COUNTER_USER_COMMENT = "cm";
    public static final String COUNTER_USER_FOLLOW = "fl";
    public static final String COUNTER_USER_FANS = "fs";
    public static final String COUNTER_USER_DRAFT_NUM = "df";

    //user aggregation
    public static final String COUNTER_USER_AGGREGATED_LIKE_NUM = "al";
    public static final String COUNTER_USER_AGGREGATED_COMMENT_LIKE_NUM = "ac";
    public static final String COUNTER_USER_AGGREGATED_FOLLOW_NUM = "af";
    
    //about user's notification counter, start with COUNTER_USER_
    public static final String COUNTER_USER_NOTIFY = "nt";
    public static final String COUNTER_USER_NOTIFY_READ_TIME = "nr";
    
    //social user's counter type start with SOCIAL_USER_
    public static final String SOCIAL_USER_FACEBOOK_FRIENDS = "fb";
    public static final String SOCIAL_USER_TWITTER_FRIENDS = "tt";
    public static final String SOCIAL_USER_INSTAGRAM_FRIENDS = "ins";
    public static final String SOCIAL_USER_RELATIONSHIP_REFRESH_TIME = "rr";
    
    //about musical's counter, start with COUNTER_MUSICAL_
    public static final String COUNTER_MUSICAL_LIKE = "lk";
    /**
     * These equal COUNTER_USER_LIKES and COUNTER_USER_COMMENT; only the object being counted tells
     * them apart.
     */
    public static final String COUNTER_MUSICAL_COMMENT = "cm";
    public static final String COUNTER_MUSICAL_LOOP = "lp";
    
    //about comment's counter, start with COUNTER_COMMENT_
    public static final String COUNTER_COMMENT_LIKED = "lk";

    /**
     * COUNTER_USER_MUSICAL, COUNTER_TRACK_MUSICAL and COUNTER_TAG_MUSICAL all hold the same string
     * "mu".
     */
    public static final String COUNTER_TRACK_MUSICAL = "mu";
    public static final String COUNTER_TAG_MUSICAL = "mu";
    
    //about tag counter, start with COUNTER_TAG_
    public static final String COUNTER_TAG_FOLLOW = "fl";
    public static final String COUNTER_TAG_OTHER_MUSICAL = "omu";
    
    public static final long USER_FOLLOWING_EXIST_COMPLETE_FLAG = -9999;

    /**
     * Three spam levels, numbered 0 to 2, where 0 means not spam.
     */
    public static final int NOT_SPAM_USER = 0;
    public static final int STRICT_SPAM_USER = 1;
    public static final int SPAM_USER = 2;

    public static final int MUSIC_UNLIKE = 0;
    public static final int MUSIC_LIKE = 1;

    /**
     * Statuses run 0 to 4, with STATUS_PUSHING (4) numbered above STATUS_DELETED (3). A range test
     * such as status >= STATUS_RELEASED therefore also matches deleted and pushing items.
     */
    public static final int STATUS_DRAFT = 0;
    public static final int STATUS_REJECT = 1;
    public static final int STATUS_RELEASED = 2;
    public static final int STATUS_DELETED = 3;
    public static final int STATUS_PUSHING = 4;

    /**
     * Object type codes run from 11 to 16; the TIP_OBJ_ codes below reuse 11, 13 and 14 for
     * musical, user and comment.
     */
    public static final int OBJECT_TYPE_MUSICAL = 11;
    public static final int OBJECT_TYPE_TRACK = 12;
    public static final int OBJECT_TYPE_USER = 13;
    public static final int OBJECT_TYPE_COMMENT = 14;
    public static final int OBJECT_TYPE_TAG = 15;
    public static final int OBJECT_TYPE_SOCIAL_USER = 16;

    //about tip
    public static Map<Integer,String> OBJECT_TYPE_MAP = Collections.unmodifiableMap(new HashMap<Integer,String>() {{
        // Only musical, user and comment get labels, so a lookup with the track, tag or social
        // user type returns null.
        put(OBJECT_TYPE_MUSICAL, "musical");
        put(OBJECT_TYPE_USER, "user");
        put(OBJECT_TYPE_COMMENT, "comment");
    }});

    
    public static final int TIP_OBJ_MUSICAL = 11;
    public static final int TIP_OBJ_USER = 13;
    public static final int TIP_OBJ_COMMENT = 14;

    public static final int TIP_TYPE_VULGAR = 1;
    public static final int TIP_TYPE_SEX_VIO = 2;
    public static final int TIP_TYPE_SPAM = 3;
    public static final int TIP_TYPE_OTHERS = 4;

    /**
     * Labels report categories 1 to 4; any other key returns null.
     */
    public static Map<Integer,String> TIP_TYPE_MAP = Collections.unmodifiableMap(new HashMap<Integer,String>() {{
        put(TIP_TYPE_VULGAR, "Vulgar");
        put(TIP_TYPE_SEX_VIO, "Sex/Violent");
        put(TIP_TYPE_SPAM, "Spam");
        put(TIP_TYPE_OTHERS, "Others");
    }});

   public static final int TIP_STATUS_NEW = 1;
   public static final int TIP_STATUS_NOT_ISSUE = 2;
   public static final int TIP_STATUS_DELETED = 3;
   public static final int TIP_STATUS_BLOCKED = 4;
   //deleted and blocked
   public static final int TIP_STATUS_DELETED_AND_BLOCKED = 5;
   public static final int TIP_STATUS_MARKED = 6;

   public static Map<Integer,String> TIP_STATUS_MAP = Collections.unmodifiableMap(new HashMap<Integer,String>() {{
       // The "new" label sits under the null key, which HashMap allows. So get(null) returns
       // "new", while get(TIP_STATUS_NEW) finds no entry and returns null.
       put(null, "new");
       put(TIP_STATUS_NOT_ISSUE, "not issue");
       put(TIP_STATUS_DELETED, "deleted");
       put(TIP_STATUS_BLOCKED, "blocked");
       put(TIP_STATUS_DELETED_AND_BLOCKED, "deleted & blocked");
       put(TIP_STATUS_MARKED, "marked");
   }});
    
   //save mode
   public static final String MY_SQL = "mysql";
   /**
    * MY_SQL_AND_NO_SQL is its own string, "both", not a mix of the other two values.
    */
   public static final String NO_SQL = "nosql";
   public static final String MY_SQL_AND_NO_SQL = "both";

   public static String getSocialCounterType(String socialType){
	   // A switch on a null String throws NullPointerException. Matching is case-sensitive, so
	   // "Facebook" falls through.
	   switch(socialType){
	   		case "instagram": return ObjectConstant.SOCIAL_USER_INSTAGRAM_FRIENDS;
	   		case "facebook": return ObjectConstant.SOCIAL_USER_FACEBOOK_FRIENDS;
	   		case "twitter": return ObjectConstant.SOCIAL_USER_TWITTER_FRIENDS;
	   }
	   // Unknown names give an empty string rather than null.
	   return "";
   }
}
