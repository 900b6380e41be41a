/*
 * Holds one emoji: its code, asset path and image name, plus the start and end of its match when
 * it is found in text.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

public class EmojiItem {
    String path;
    String imageName;
    String code;
    int start;
    int end;

    public void setRange(int s, int e) {
        this.start = s;
        this.end = e;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * True for any code containing "[delete", so both delete keys match; code must be set first.
     */
    public boolean isDelete() {
        return getCode().contains("[delete");
    }
}
