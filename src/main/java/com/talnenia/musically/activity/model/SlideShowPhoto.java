package com.talnenia.musically.activity.model;

import java.io.Serializable;

/**
 * One photo of a slide show: the picked file, the square crop made from it in the edit screen
 * (with the crop mode used) and the frame exported from it for the video.
 */
public class SlideShowPhoto implements Serializable {

    private String path;
    private String cropPath;
    private int cropType;
    private String exportPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public int getCropType() {
        return cropType;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }
}
