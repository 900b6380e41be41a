/*
 * Holds one page of musicals with the next page URL, a has-next flag and a free-form extra map,
 * and can be sent as a Parcelable or a Serializable. writeToParcel and the Parcel constructor must
 * use the same field order: URL, flag byte, typed list, map.
 */
package com.talnenia.musically.muscenter.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnenia.musically.musservice.domain.Musical;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicalPage implements Parcelable, Serializable {

    private String mNextUrl;
    private List<Musical> mMusicalList = new ArrayList<Musical>();
    private boolean mHasNext;
    private Map<String, Object> extra;

    public String getNextUrl() {
        return mNextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.mNextUrl = nextUrl;
    }

    public List<Musical> getMusicalList() {
        return mMusicalList;
    }

    /**
     * Built from the current list through Musical.extractIds on every call.
     */
    public List<Long> getMusicalIds() {
        return Musical.extractIds(mMusicalList);
    }

    public void setMusicalList(List<Musical> musicalList) {
        this.mMusicalList = musicalList;
    }

    public void setHasNext(boolean hasNext) {
        this.mHasNext = hasNext;
    }

    public boolean getHasNext() {
        return this.mHasNext;
    }

    public MusicalPage() {
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in MusicalPage(Parcel); any mismatch misreads
        // every later field.
        dest.writeString(mNextUrl);
        // Written as one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (mHasNext ? 1 : 0));
        dest.writeTypedList(mMusicalList);
        dest.writeMap(extra);
    }

    protected MusicalPage(Parcel in) {
        mNextUrl = in.readString();
        mHasNext = in.readByte() != 0;
        mMusicalList = in.createTypedArrayList(Musical.CREATOR);
        // A null extra written by writeMap reads back as this empty map, not as null.
        extra = new HashMap<String, Object>();
        in.readMap(extra, MusicalPage.class.getClassLoader());
    }

    /**
     * Parcelable requires this creator to rebuild instances from a Parcel.
     */
    public static final Creator<MusicalPage> CREATOR = new Creator<MusicalPage>() {
        @Override
        public MusicalPage createFromParcel(Parcel in) {
            return new MusicalPage(in);
        }

        @Override
        public MusicalPage[] newArray(int size) {
            return new MusicalPage[size];
        }
    };
}
