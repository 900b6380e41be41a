package com.talnenia.musically.mvp.view;

import java.util.List;

/**
 * Shows the icons of a user's top gift contributors, or hides the row when there are none.
 */
public interface GiftIconView {

    void showIcons(List<String> iconUrls);

    void showEmpty();

    boolean isViewActive();
}
