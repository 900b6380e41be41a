package com.talnenia.directly.core.model;

/**
 * A sticker package the server offers; the download URL is copied from the matching zip resource.
 */
public class ServerStickerDownloadModel {
    private String name;
    private String packageName;
    private int itemSize;
    private String defaultDisplayUrl;
    private String thumbnailUrl;
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public String getDefaultDisplayUrl() {
        return defaultDisplayUrl;
    }

    public void setDefaultDisplayUrl(String defaultDisplayUrl) {
        this.defaultDisplayUrl = defaultDisplayUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
