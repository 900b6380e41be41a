/*
 * Holds a video chat message whose attached files are split by display type into the video itself
 * and its thumbnail. allotFiles fills both slots from a file list, and the getters return a new
 * blank ChatBaseFile for any slot that is unset.
 */
package com.talnenia.chatsdk.chat.dao.domain.message;

import com.talnenia.lively.common.util.LiveStringUtils;

import java.util.Iterator;
import java.util.List;

public class ChatVideoMessage extends ChatBaseFileMessage {

    public static final String DISPLAY_TYPE_VIDEO = "video";
    public static final String DISPLAY_TYPE_THUMBNAIL = "thumbnail";
    private ChatBaseFile mVideoThumbnail;
    private ChatBaseFile mVideoFile;

    @Override
    protected void allotFiles(List<ChatBaseFile> chatBaseFileList) {
        Iterator iterator = chatBaseFileList.iterator();

        while(iterator.hasNext()) {
            ChatBaseFile chatBaseFile = (ChatBaseFile)iterator.next();
            // Files of any other display type are ignored, and when two files share a type, the
            // later one in the list wins.
            if (LiveStringUtils.isSameString(chatBaseFile.getDisplayType(), "video")) {
                this.mVideoFile = chatBaseFile;
            } else if (LiveStringUtils.isSameString(chatBaseFile.getDisplayType(), "thumbnail")) {
                this.mVideoThumbnail = chatBaseFile;
            }
        }

    }

    public ChatBaseFile getVideoThumbnail() {
        return this.mVideoThumbnail == null ? new ChatBaseFile() : this.mVideoThumbnail;
    }

    public void setVideoThumbnail(ChatBaseFile mVideoThumbnail) {
        this.mVideoThumbnail = mVideoThumbnail;
    }

    public ChatBaseFile getVideoFile() {
        // The blank placeholder is a fresh object on each call, so changes made to it are not
        // kept.
        return this.mVideoFile == null ? new ChatBaseFile() : this.mVideoFile;
    }

    public void setVideoFile(ChatBaseFile mVideoFile) {
        this.mVideoFile = mVideoFile;
    }
}
