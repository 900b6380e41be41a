package com.talnenia.musically.network.retrofitmodel.response;

import java.io.Serializable;

/**
 * A promoted activity: its title, icon and link, and whether the link is a web (H5) page.
 */
public class ActivityConfig implements Serializable {
    private String title;
    private String icon;
    private String link;
    private boolean h5;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public boolean isH5() {
        return h5;
    }
}
