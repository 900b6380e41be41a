/*
 * Kinds of content to share: text, image or video.
 */
package com.talnenia.musically.musuikit.share;

public enum MimeType {

    MIME_TYPE_TEXT,
    MIME_TYPE_IMAGE,
    MIME_TYPE_VIDEO,
}
