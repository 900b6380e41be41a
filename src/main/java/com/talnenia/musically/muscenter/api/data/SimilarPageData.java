/*
 * Adds thumbnail URIs, musical ids and scm strings to the inherited page fields; each of the three
 * stays null until its setter runs.
 */
package com.talnenia.musically.muscenter.api.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SimilarPageData extends MusicalPageData implements Serializable {

    protected ArrayList<String> thumbnailUris;
    /**
     * Separate from the inherited dataList; setting one list does not change the other.
     */
    protected ArrayList<Long> musicalIds;
    protected ArrayList<String> musicalScms;

    public void setThumbnailUris(ArrayList<String> thumbnailUris) {
        this.thumbnailUris = thumbnailUris;
    }

    public ArrayList<String> getThumbnailUris() {
        return thumbnailUris;
    }

    public void setMusicalIds(ArrayList<Long> musicalIds) {
        this.musicalIds = musicalIds;
    }

    public ArrayList<Long> getMusicalIds() {
        return musicalIds;
    }

    public ArrayList<String> getMusicalScms() {
        return musicalScms;
    }

    public void setMusicalScms(ArrayList<String> musicalScms) {
        this.musicalScms = musicalScms;
    }

}
