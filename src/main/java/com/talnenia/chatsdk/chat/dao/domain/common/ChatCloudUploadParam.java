package com.talnenia.chatsdk.chat.dao.domain.common;

import net.torberen.mus.dto.CloudUploadParam;

import java.io.Serializable;

/**
 * The server's signed upload for one file of a message: key names the file's display type, ticket
 * is what the cloud uploader sends with, and previewUrl is the file's address once uploaded.
 */
public class ChatCloudUploadParam implements Serializable {

    private String key;
    private CloudUploadParam ticket;
    private String previewUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CloudUploadParam getTicket() {
        return ticket;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
