package app.media;

import com.talnenia.musically.network.navigate.BaseNavigateResult;

/**
 * What the live module serves the host besides LivelyService: the navigation result of an action
 * URL.
 */
public interface LiveServiceApi {

    BaseNavigateResult getNavigateResult(String actionUrl);
}
