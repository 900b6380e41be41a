/*
 * Serializable holder for one video URI string, null until set.
 */
package com.talnenia.musically.network.retrofitmodel.postbody;

import java.io.Serializable;

public class ProfileVideoBody implements Serializable {

    private String videoURI;

    public String getVideoURI() {
        return videoURI;
    }

    public void setVideoURI(String videoURI) {
        this.videoURI = videoURI;
    }
}
