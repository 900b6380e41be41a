/*
 * Holds a user id, category and type for stats. Gson writes the user id under the "user_id" key
 * and the other fields under their own names.
 */
package com.talnenia.lively.stats.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LiveBasicInfo implements Serializable {

    private int mCategory;

    private String mType;

    @SerializedName("user_id")
    private long mUserId;

    public LiveBasicInfo(long userId, int category, String type) {
        mUserId = userId;
        mCategory = category;
        mType = type;
    }

}
