package com.talnenia.chatsdk.chat.dao.domain.message;

import com.talnenia.directly.core.model.BaseFileModel;

/**
 * A file of a chat message (image, thumbnail or video), kept as JSON in the message row. Before the
 * upload the remote URL holds the local path; the upload replaces it with the server's URL.
 */
public class ChatBaseFile extends BaseFileModel {

    public void createBaseFile(String localPath, String displayType, long length, String md5) {
        setRemoteURL(localPath);
        setDisplayType(displayType);
        setLength(length);
        setMd5(md5);
    }
}
