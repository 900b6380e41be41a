package com.talnenia.musically.utils;

import com.talnenia.musically.musservice.domain.MentionUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the party keyword and the users mentioned while a post is being made.
 */
public class MentionCache {
    private static String keyword;
    private static final List<MentionUser> mentionUsers = new ArrayList<MentionUser>();

    public static String getKeyword() {
        return keyword;
    }

    public static void setKeyword(String value) {
        keyword = value;
    }

    public static List<MentionUser> getMentionUsers() {
        return mentionUsers;
    }

    public static void setMentionUsers(List<MentionUser> users) {
        mentionUsers.clear();
        if (users != null) {
            mentionUsers.addAll(users);
        }
    }

    public static void clearMentions() {
        keyword = null;
        mentionUsers.clear();
    }
}
