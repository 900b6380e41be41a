/*
 * Serializable value holder for one row of PopVideosPhotosAdapter: a title, the Uri loaded as the
 * row's animated cover, and a count shown beside it as decimal text.
 */
package com.talnenia.musically.muscialimport;

import android.net.Uri;

import java.io.Serializable;

public class PopupBean implements Serializable {

    private String title;
    private Uri firstUri;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Uri getFirstUri() {
        return firstUri;
    }

    public void setFirstUri(Uri firstUri) {
        this.firstUri = firstUri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
