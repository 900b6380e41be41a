/*
 * Groups a sticker package's bundle data, icon path, folders and stickers, and splits the stickers
 * into display pages. Setting a local folder also pushes that folder into every sticker already in
 * icons, so setIcons has to come before the folder setters for the stickers to receive the
 * folders. convertDisplayIcons fills the page list that getDisplayIcons and getDisplayPageSize
 * read.
 */
package com.talnenia.directly.core.model;

import java.util.List;

import app.media.CollectionUtils;
import app.media.StickerPackageStore;

public class ChatStickerPackageModel {
    private String CFBundleIdentifier;
    private String CFBundleShortVersionString;
    private String CFBundleVersion;
    private String iconPath;
    private String localFullPath;
    private String localThumbnailPath;
    private String packageName;
    private List<ChatStickerModel> icons;
    /**
     * Pages of stickers. This stays null until convertDisplayIcons or setDisplayIcons runs, and it
     * is not rebuilt when icons changes.
     */
    private List<List<ChatStickerModel>> mDisplayIcons;
    private ServerStickerDownloadModel mServerStickerDownloadModel;

    /**
     * Starts false and changes only through setHasBeenDownload.
     */
    private boolean hasBeenDownload = false;

    public String getCFBundleIdentifier() {
        return CFBundleIdentifier;
    }

    public void setCFBundleIdentifier(String CFBundleIdentifier) {
        this.CFBundleIdentifier = CFBundleIdentifier;
    }

    public List<ChatStickerModel> getIcons() {
        return icons;
    }

    /**
     * Only stores the list; stickers added here do not get the folders already set until a folder
     * setter runs again.
     */
    public void setIcons(List<ChatStickerModel> icons) {
        this.icons = icons;
    }

    public String getCFBundleShortVersionString() {
        return CFBundleShortVersionString;
    }

    public void setCFBundleShortVersionString(String CFBundleShortVersionString) {
        this.CFBundleShortVersionString = CFBundleShortVersionString;
    }

    public String getLocalFullPath() {
        return localFullPath;
    }

    public void setLocalFullPath(String localFullPath) {
        this.localFullPath = localFullPath;
        // The stickers get the same folder, and each one builds its own file name from it in
        // ChatStickerModel.getLocalFullPath. A list that CollectionUtils reports empty is skipped.
        if (CollectionUtils.isNotEmpty(icons)) {
            for (ChatStickerModel chatStickerModel : icons) {
                chatStickerModel.setLocalFullPath(localFullPath);
            }
        }
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
        // Works like setLocalFullPath, but for the thumbnail folder.
        if (CollectionUtils.isNotEmpty(icons)) {
            for (ChatStickerModel chatStickerModel : icons) {
                chatStickerModel.setLocalThumbnailPath(localThumbnailPath);
            }
        }
    }

    public String getCFBundleVersion() {
        return CFBundleVersion;
    }

    public void setCFBundleVersion(String CFBundleVersion) {
        this.CFBundleVersion = CFBundleVersion;
    }

    public void convertDisplayIcons() {
        // Hands icons and a page size of 8 to StickerPackageStore.paginate and replaces any
        // earlier pages with the result.
        int sizePerTab = 8;
        mDisplayIcons = StickerPackageStore.paginate(icons, sizePerTab);
    }

    public int getDisplayPageSize() {
        // Reports at least 1, so a package with no pages still counts as one page.
        return CollectionUtils.isEmpty(mDisplayIcons) ? 1 : mDisplayIcons.size();
    }

    public List<List<ChatStickerModel>> getDisplayIcons() {
        return mDisplayIcons;
    }

    public void setDisplayIcons(List<List<ChatStickerModel>> displayIcons) {
        mDisplayIcons = displayIcons;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isHasBeenDownload() {
        return hasBeenDownload;
    }

    public void setHasBeenDownload(boolean hasBeenDownload) {
        this.hasBeenDownload = hasBeenDownload;
    }

    public ServerStickerDownloadModel getServerStickerDownloadModel() {
        return mServerStickerDownloadModel;
    }

    public void setServerStickerDownloadModel(ServerStickerDownloadModel serverStickerDownloadModel) {
        mServerStickerDownloadModel = serverStickerDownloadModel;
    }
}
