/*
 * Describes one sticker: its size, remote and thumbnail URLs, file types, text key, the local
 * folders it is stored in, and package details. It is Parcelable, so it can travel through Android
 * Parcels; writeToParcel and the Parcel constructor must handle the fields in the same order. The
 * local path getters build full file paths from a stored folder, the text key and a file type.
 * clearBeforeSend drops the package fields.
 */
package com.talnenia.directly.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatStickerModel implements Parcelable {
    /**
     * Width, height and index are boxed so they can be null; writeValue and readValue carry that
     * null across a Parcel.
     */
    private Integer width;
    private String cdnurl;
    private Integer height;
    private String thumburl;
    private String designerID;
    private String fileType;
    private String previewFileType;
    private String textkey;
    /**
     * Holds a folder, not a file path; getLocalFullPath appends the file name to it.
     */
    private String localFullPath;
    private String localThumbnailPath;
    private String textDesc;
    private String CFBundleIdentifier;
    private String CFBundleVersion;
    private String packageName;
    private Integer index;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<ChatStickerModel> CREATOR = new Creator<ChatStickerModel>() {
        @Override
        public ChatStickerModel createFromParcel(Parcel source) {
            return new ChatStickerModel(source);
        }

        @Override
        public ChatStickerModel[] newArray(int size) {
            return new ChatStickerModel[size];
        }
    };

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getCdnurl() {
        return cdnurl;
    }

    public void setCdnurl(String cdnurl) {
        this.cdnurl = cdnurl;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getDesignerID() {
        return designerID;
    }

    public void setDesignerID(String designerID) {
        this.designerID = designerID;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getTextkey() {
        return textkey;
    }

    public void setTextkey(String textkey) {
        this.textkey = textkey;
    }

    public String getPreviewFileType() {
        return previewFileType;
    }

    public String getCFBundleIdentifier() {
        return CFBundleIdentifier;
    }

    public void setCFBundleIdentifier(String CFBundleIdentifier) {
        this.CFBundleIdentifier = CFBundleIdentifier;
    }

    public String getCFBundleVersion() {
        return CFBundleVersion;
    }

    public void setCFBundleVersion(String CFBundleVersion) {
        this.CFBundleVersion = CFBundleVersion;
    }

    public void setPreviewFileType(String previewFileType) {
        this.previewFileType = previewFileType;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public String getLocalFullPath() {
        // Joins the folder, "/", textkey, "." and getFileType(). Folder "/data/s", textkey "k1"
        // and type "png" give "/data/s/k1.png". A null part is appended as the text "null".
        // Because the result already includes the file name, passing it back to setLocalFullPath
        // would add a second file name.
        StringBuilder builder = new StringBuilder();
        builder.append(localFullPath)
               .append("/")
               .append(textkey)
               .append(".")
               .append(getFileType());
        return builder.toString();
    }

    public void setLocalFullPath(String localFullPath) {
        this.localFullPath = localFullPath;
    }

    public String getLocalThumbnailPath() {
        // Same layout as getLocalFullPath but with the thumbnail folder and previewFileType, so
        // "/t", "k1" and "webp" give "/t/k1.webp".
        StringBuilder builder = new StringBuilder();
        builder.append(localThumbnailPath)
               .append("/")
               .append(textkey)
               .append(".")
               .append(previewFileType);
        return builder.toString();
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Nulls the bundle identifier, bundle version and package name and leaves every other field as
     * it is.
     */
    public void clearBeforeSend(){
        setCFBundleIdentifier(null);
        setCFBundleVersion(null);
        setPackageName(null);
    }
    @Override
    public String toString() {
        // Lists size, URLs, designer, file types and text key only; index, local folders, text
        // description and package fields are left out.
        return "StickerModel{" +
                "width=" + width +
                ", height=" + height +
                ", cdnurl='" + cdnurl + '\'' +
                ", thumburl='" + thumburl + '\'' +
                ", designerID='" + designerID + '\'' +
                ", fileType='" + fileType + '\'' +
                ", previewFileType='" + previewFileType + '\'' +
                ", textkey='" + textkey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three boxed numbers first, then twelve strings. The raw folder fields are
        // written, not the built paths, so a round trip keeps them as folders.
        dest.writeValue(this.width);
        dest.writeValue(this.height);
        dest.writeValue(this.index);
        dest.writeString(this.cdnurl);
        dest.writeString(this.thumburl);
        dest.writeString(this.designerID);
        dest.writeString(this.fileType);
        dest.writeString(this.previewFileType);
        dest.writeString(this.textkey);
        dest.writeString(this.localFullPath);
        dest.writeString(this.localThumbnailPath);
        dest.writeString(this.textDesc);
        dest.writeString(this.CFBundleIdentifier);
        dest.writeString(this.CFBundleVersion);
        dest.writeString(this.packageName);
    }

    public ChatStickerModel() {
    }

    protected ChatStickerModel(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. Adding, removing or moving a field in
        // one place without the other shifts every later value.
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cdnurl = in.readString();
        this.thumburl = in.readString();
        this.designerID = in.readString();
        this.fileType = in.readString();
        this.previewFileType = in.readString();
        this.textkey = in.readString();
        this.localFullPath = in.readString();
        this.localThumbnailPath = in.readString();
        this.textDesc = in.readString();
        this.CFBundleIdentifier=in.readString();
        this.CFBundleVersion=in.readString();
        this.packageName =in.readString();
    }
}
