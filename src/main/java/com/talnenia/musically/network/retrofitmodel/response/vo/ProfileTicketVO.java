package com.talnenia.musically.network.retrofitmodel.response.vo;

import java.io.Serializable;

/**
 * Asks for an upload ticket for a file: its MD5, length in bytes and type (e.g. "jpg").
 */
public class ProfileTicketVO implements Serializable {
    private String md5;
    private long length;
    private String fileType;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
