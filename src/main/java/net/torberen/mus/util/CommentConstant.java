/*
 * Numbers the comment types 1 to 7 and sorts them into two groups.
 */
package net.torberen.mus.util;

public abstract class CommentConstant
{
    public static final int COMMENT_TYPE_TEXT = 1;
    public static final int COMMENT_TYPE_AUDIO = 2;
    public static final int COMMENT_TYPE_VIDEO = 3;
    public static final int COMMENT_TYPE_DUET = 4;
    public static final int COMMENT_TYPE_INSPIRED_BY = 5;
    public static final int COMMENT_TYPE_REMUSICED = 6;
    public static final int COMMENT_TYPE_QUESTION = 7;

    public static boolean inMysql(int type)
    {
        // True for text, audio, video and question (1, 2, 3, 7); duet, inspired-by and remusiced
        // (4, 5, 6) and any unknown number give false.
        if(type == COMMENT_TYPE_VIDEO
                || type == COMMENT_TYPE_TEXT
                || type == COMMENT_TYPE_AUDIO
                || type == COMMENT_TYPE_QUESTION)
            return true;

        return false;
    }

    public static boolean likeMusicalNeedful(int musicalType) {
    	// True exactly for 4, 5 and 6, the types inMysql rejects; an unknown number is false in
    	// both checks.
    	return musicalType == COMMENT_TYPE_DUET || musicalType == COMMENT_TYPE_INSPIRED_BY || musicalType == COMMENT_TYPE_REMUSICED;
    }
}
