/*
 * Serializable face mask entry from the product list, carrying a name, thumbnail and package plus
 * an attached MusResourcesBean; its readiness checks ask that bean about files on disk and a
 * bundle identifier, and they cache only positive answers.
 */
package com.talnenia.musically.musresources.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FaceFilterBean implements Serializable {
    private String name;
    private String thumbnailUrl;
    private String packageName;
    private int productId;

    private boolean isExistsResourcesFlag = false;
    private boolean isOKFlag = false;

    private MusResourcesBean faceFilterResourcesBean;

    public MusResourcesBean getFaceFilterResourcesBean() {
        return faceFilterResourcesBean;
    }

    public void setFaceFilterResourcesBean(MusResourcesBean faceFilterResourcesBean) {
        this.faceFilterResourcesBean = faceFilterResourcesBean;
    }

    public FaceFilterBean() {
    }

    public FaceFilterBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Caches only a true result: once the resource folder has been found non-empty it is never
     * checked again, while a false answer checks the disk again on each call.
     */
    public boolean isResourcesExisting() {
        if (!isExistsResourcesFlag) {
            isExistsResourcesFlag = faceFilterResourcesBean != null && faceFilterResourcesBean
                .hasResourceFiles();
        }

        return isExistsResourcesFlag;
    }

    public boolean hasBundleIdentifier() {
        return faceFilterResourcesBean != null && faceFilterResourcesBean.hasCfBundleIdentifier();
    }

    public boolean isThumbnailUrlEmpty() {
        return TextUtils.isEmpty(getThumbnailUrl());
    }

    /**
     * Uses the same one-way cache as isResourcesExisting but needs both resource files and a
     * bundle identifier, through isInstalled; with no attached resources it returns false.
     */
    public boolean isReady() {
        if (!isOKFlag) {
            isOKFlag = faceFilterResourcesBean != null && faceFilterResourcesBean.isInstalled();
        }

        return isOKFlag;

    }
}
