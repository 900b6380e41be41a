/*
 * Sticker payload with public fields, filled by convert.
 */
package com.talnenia.directly.core.model.msginner;

import com.talnenia.directly.core.model.ChatStickerModel;

public class StickerModel {

    public ChatStickerModel icon;
    public String CFBundleVersion;
    public String CFBundleIdentifier;
    public String packageName;
    public int index;

    /**
     * Stores the sticker and copies four of its values, then changes that same object through
     * setTextDesc and clearBeforeSend; a null sticker throws at the first getter.
     */
    public void convert(ChatStickerModel sticker) {
        this.icon = sticker;
        this.CFBundleVersion = icon.getCFBundleVersion();
        this.CFBundleIdentifier = icon.getCFBundleIdentifier();
        this.packageName = icon.getPackageName();
        this.index = icon.getIndex();
        icon.setTextDesc(icon.getTextkey());
        icon.clearBeforeSend();
    }
}
