package com.talnenia.directly.core.model.msginner;

/**
 * Content of a video-call message: the text shown in the chat.
 */
public class VideoMessageModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
