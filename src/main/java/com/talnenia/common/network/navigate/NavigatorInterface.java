package com.talnenia.common.network.navigate;

import com.talnenia.musically.network.navigate.model.DiscoverNavigatorBean;
import com.talnenia.musically.network.navigate.model.NavigatorResponse;

import app.media.gev;
import app.media.gfz;
import app.media.ggq;

/**
 * Fetches discover navigation entries from /rest/discover/navigate; each entry is a
 * DiscoverNavigatorBean.
 */
public interface NavigatorInterface {
    @gfz(a = "/rest/discover/navigate")
    @ggq(a = "api-navigate")
    gev<NavigatorResponse<DiscoverNavigatorBean>> getDiscoverNavigateSync();
}
