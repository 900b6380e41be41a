/*
 * Holds one gallery item (picture, video or audio) as a serializable record of paths, metadata and
 * selection state. Setting the path derives the parent folder and folder name and reads the image
 * dimensions. prepareThumbnails then fills scaledPath and thumbPath through ImageUtils and fixes
 * width and height for rotated pictures or from the video frame. Selection can be changed locally,
 * or mirrored into the shared MediaChooser selection for an identifier. Equality and hashing use
 * only path, so items in lists and sets match by file.
 */
package com.talnenia.directly.gallery.pick.model;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import app.media.ImageUtils;
import app.media.MediaChooser;

public class MediaInfo implements Serializable {

    public static final int VIDEO = 0;
    public static final int PICTURE = 1;
    public static final int AUDIO = 2;
    /**
     * Limits in milliseconds and bytes: 2 * 60 * 1000 is two minutes, 10 * 1024 * 1024 is 10 MiB
     * and 2 * 1024 * 1024 is 2 MiB.
     */
    public static final long MAX_LIMIT_TIME = 2 * 60 * 1000;
    public static final long MAX_LIMIT_SIZE = 10 * 1024 * 1024;
    public static final long MAX_GIF_LIMIT_SIZE = 2 * 1024 * 1024;
    public int mediaType = PICTURE;
    public String name = "";
    public String author = "";
    public String description = "";
    public String path;
    public String createTime = "";
    public String thumbPath;
    public String scaledPath;
    public String miniPath;
    public String lat;
    public String lon;
    public boolean isSelected = false;
    public boolean isOriginal;
    public long duration = 0L;
    public int width;
    public int height;
    public String absoluteFolder = "";
    public String folderName = "";
    public String mediaId = "";
    public int orientation = 0;
    /**
     * Prefixed to raw file paths in getFileUri and getDisplayUri to form URIs for the image views.
     */
    public static final String LOCAL_PROTOCAL = "file://";
    public String audioFilter;

    /**
     * Expects ImageUtils.getImageSize to return at least two entries, width first and then height.
     */
    public void readDimensions() {
        int[] size = ImageUtils.getImageSize(path);
        width = size[0];
        height = size[1];
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
        // Example: "/sdcard/DCIM/Camera/a.jpg" gives absoluteFolder "/sdcard/DCIM/Camera" and
        // folderName "Camera". A null path or one without '/' leaves the folder fields and
        // dimensions unchanged.
        if (path != null && path.contains("/")) {
            absoluteFolder = path.substring(0, path.lastIndexOf('/'));
            folderName = absoluteFolder.substring(absoluteFolder.lastIndexOf('/') + 1);
            readDimensions();
        }
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setScaledPath(String scaledPath) {
        this.scaledPath = scaledPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public String getAudioFilter() {
        return audioFilter;
    }

    public void setAudioFilter(String audioFilter) {
        this.audioFilter = audioFilter;
    }

    //同步选择
    public void setSelectedAndSync(boolean selected, String uuidIdentifier) {
        // The flag is set first, then the item is added to or removed from the MediaChooser
        // selection kept under uuidIdentifier, so the flag and the shared selection agree.
        isSelected = selected;
        if (isSelected) {
            MediaChooser.getInstance().addSelection(uuidIdentifier, this);
        } else {
            MediaChooser.getInstance().removeSelection(uuidIdentifier, this);
        }
    }

    //不进行同步
    public void setSelected(boolean selected) {
        // Only the local flag changes; the MediaChooser selection is untouched.
        isSelected = selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFileUri() {
        return LOCAL_PROTOCAL + path;
    }

    public String getDisplayUri() {
        // The smaller miniPath file is used when it is set and still on disk; otherwise the
        // display falls back to the full file at path.
        return !TextUtils.isEmpty(miniPath) && new File(miniPath).exists() ? LOCAL_PROTOCAL + miniPath : LOCAL_PROTOCAL + path;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaType=" + mediaType +
                ", name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", description='" + description + '\'' +
                ", path='" + path + '\'' +
                ", createTime='" + createTime + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", isSelected=" + isSelected +
                ", isOriginal=" + isOriginal +
                ", duration=" + duration +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Two items with a null path are equal, since TextUtils.equals treats two nulls as equal.
        // hashCode returns 0 for that case to stay consistent.
        return o instanceof MediaInfo && TextUtils.equals(path, ((MediaInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public void prepareThumbnails() {
        // Pictures and videos take different routes. Any other type, such as AUDIO, gets no
        // thumbnails.
        if (mediaType == MediaInfo.PICTURE) {
            try {
                // The medium thumbnail is made with the orientation, so a rotated picture's stored
                // width and height are swapped below to match it.
                setScaledPath(ImageUtils.getMediumThumbPath(path,orientation));
                if (orientation == 90 || orientation == 270) {
                    // XOR swap of the two ints: width 4000 and height 3000 become width 3000 and
                    // height 4000.
                    width = width ^ height;
                    height = width ^ height;
                    width = width ^ height;
                }

                //downsize the image
                setThumbPath(ImageUtils.getSmallThumbPath(scaledPath));

            } catch (Exception e) {
                // On failure the original file stands in for both thumbnails, so the picture can
                // still be shown.
                e.printStackTrace();
                setThumbPath(path);
                setScaledPath(path);
            }
        } else if (mediaType == MediaInfo.VIDEO) {
            try {
                setScaledPath(ImageUtils.getVideoThumbPath(path));
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the frame's size into outWidth and outHeight
                // without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(scaledPath, options);
                width = options.outWidth;
                height = options.outHeight;
                setThumbPath(ImageUtils.getSmallThumbPath(scaledPath));

            } catch (Exception e) {
                // A video whose frame can't be extracted is left with empty thumbnail paths
                // instead of the video file.
                e.printStackTrace();
                setScaledPath("");
                setThumbPath("");
            }
        }
    }
}
