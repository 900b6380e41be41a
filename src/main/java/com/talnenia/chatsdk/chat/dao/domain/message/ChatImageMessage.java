/*
 * Holds an image chat message whose attached files are split by display type into a full-size
 * image and a thumbnail. allotFiles fills those two slots from a file list, and both getters
 * always return a non-null file.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

import app.media.CollectionUtils;
import com.talnenia.lively.common.util.LiveStringUtils;

import java.util.Iterator;
import java.util.List;

public class ChatImageMessage extends ChatBaseFileMessage {

    public static final String DISPLAY_TYPE_FULL_IMAGE = "image";
    public static final String DISPLAY_TYPE_THUMBNAIL = "thumbnail";
    private ChatBaseFile fullImageCover;
    private ChatBaseFile thumbnailCover;

    /**
     * Package-private, so code outside this package gets instances through ChatMessageFactory;
     * type 2 is the same code that createMessage maps to images.
     */
    ChatImageMessage() {
        this.setMsgType(2);
    }

    @Override
    protected void allotFiles(List<ChatBaseFile> chatBaseFileList) {
        Iterator iterator = chatBaseFileList.iterator();

        while(iterator.hasNext()) {
            ChatBaseFile chatBaseFile = (ChatBaseFile)iterator.next();
            // Files whose display type matches neither value are skipped, and a later match
            // replaces an earlier one.
            if (LiveStringUtils.isSameString(chatBaseFile.getDisplayType(), "image")) {
                this.fullImageCover = chatBaseFile;
            } else if (LiveStringUtils.isSameString(chatBaseFile.getDisplayType(), "thumbnail")) {
                this.thumbnailCover = chatBaseFile;
            }
        }

    }

    public ChatBaseFile getFullImageCover() {
        // An unset image yields a new blank ChatBaseFile on each call, so edits to that
        // placeholder are not kept.
        return this.fullImageCover == null ? new ChatBaseFile() : this.fullImageCover;
    }

    public void setFullImageCover(ChatBaseFile fullImageCover) {
        this.fullImageCover = fullImageCover;
    }

    public ChatBaseFile getThumbnailCover() {
        // With no thumbnail assigned, this falls back to the first attached file, and to a new
        // blank file only when that list is empty.
        return this.thumbnailCover == null ? (CollectionUtils.isEmpty(this.mChatBaseFiles) ? new ChatBaseFile() : this.mChatBaseFiles.get(0)) : this.thumbnailCover;
    }

    public void setThumbnailCover(ChatBaseFile thumbnailCover) {
        this.thumbnailCover = thumbnailCover;
    }
}
