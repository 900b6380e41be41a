package com.talnenia.directly.core.model;

/**
 * One file of a signing request: its type, its key (the display type) and its ticket. The answer says whether the server already has the file (ignoreUpload) and where it can be viewed.
 */
public class AmazonFileUploadModelWrapper {
    private String type;
    private String key;
    private FileUploadModel ticket;
    private boolean ignoreUpload;
    private String previewUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FileUploadModel getTicket() {
        return ticket;
    }

    public void setTicket(FileUploadModel ticket) {
        this.ticket = ticket;
    }

    public boolean isIgnoreUpload() {
        return ignoreUpload;
    }

    public void setIgnoreUpload(boolean ignoreUpload) {
        this.ignoreUpload = ignoreUpload;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
