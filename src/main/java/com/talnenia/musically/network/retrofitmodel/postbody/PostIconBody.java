package com.talnenia.musically.network.retrofitmodel.postbody;

import java.io.Serializable;

/**
 * Body of the request that sets the user's icon to an uploaded file's URL.
 */
public class PostIconBody implements Serializable {

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
