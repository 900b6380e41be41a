package com.talnenia.directly.core.model;

import java.util.List;

/**
 * The message itself as it is sent and received inside a MessageModel.
 */
public class MessageModelInner {
    private String uuid;
    private int type;
    private String content;
    private String ext;
    private List<BaseFileModel> files;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public List<BaseFileModel> getFiles() {
        return files;
    }

    public void setFiles(List<BaseFileModel> files) {
        this.files = files;
    }
}
