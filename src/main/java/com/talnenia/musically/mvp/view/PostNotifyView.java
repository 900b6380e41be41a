package com.talnenia.musically.mvp.view;

/**
 * Screen side of PostNotifyPresenter.
 */
public interface PostNotifyView {

    boolean isViewActive();

    /**
     * The user must be followed before post notifications can be turned on.
     */
    void onFollowRequired();

    void showErrorDialog(String title, String message);

    void showMessage(String message);

    void onPostNotifyChanged(boolean isSelected);

    /**
     * Post notifications were turned on; the screen may point the user at the button.
     */
    void onLoginRequired();
}
