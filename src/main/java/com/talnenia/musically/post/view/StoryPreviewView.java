package com.talnenia.musically.post.view;

/**
 * The post screen as PostActionCallback drives it: the button state for the musical's type and
 * the steps of a post.
 */
public interface StoryPreviewView {

    /**
     * A story (type 8) is posted with the upload button alone.
     */
    void showParsingState();

    /**
     * A long video (type 13) keeps the save and post buttons.
     */
    void showSavingState();

    void prepareForPost();

    boolean isReadyToPost();

    void startPost();

    void onPublishStart();
}
