package com.talnenia.chatsdk.chat.common.pick.photochoose;

import com.talnenia.chatsdk.chat.common.pick.session.PickManager;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.MediaGroupStore;
import app.media.MediaLoader;
import app.media.SelectedMediaFilter;

/**
 * The media of one pick request, grouped by folder, and the folder shown. The picks themselves
 * are kept in PickManager under the request's uuid.
 */
public class PhotoChooseModel {

    public PhotoChooseScenario.Criterion criterion;
    public String currentFolder;
    private MediaGroupStore groups;
    private List<MediaInfo> mediaList = new ArrayList<>();

    /**
     * Starts on the request's default folder: all media when mixing is allowed, else all videos
     * or all images.
     */
    public PhotoChooseModel(PhotoChooseScenario.Criterion criterion) {
        this.criterion = criterion;
        this.groups = new MediaGroupStore(criterion);
        this.currentFolder = groups.currentFolder;
    }

    /**
     * Replaces the media and groups them again; the current folder stays.
     */
    public void setMediaList(List<MediaInfo> list) {
        mediaList = new ArrayList<>(list);
        List<MediaInfo> pictures = new ArrayList<>();
        List<MediaInfo> videos = new ArrayList<>();
        for (MediaInfo media : mediaList) {
            if (media.mediaType == MediaInfo.VIDEO) {
                videos.add(media);
            } else {
                pictures.add(media);
            }
        }
        groups = new MediaGroupStore(criterion);
        groups.addImages(pictures, false);
        groups.addVideos(videos);
    }

    /**
     * The fixed groups first (all media, all images, all videos), then the folders by name.
     */
    public List<String> getFolders() {
        List<String> folders = new ArrayList<>();
        MediaLoader loader = MediaLoader.getInstance();
        for (String label : new String[]{loader.allMixLabel, loader.allImagesLabel, loader.allVideosLabel}) {
            if (groups.getGroup(label) != null) {
                folders.add(label);
            }
        }
        List<String> names = new ArrayList<>();
        for (MediaInfo media : mediaList) {
            if (!folders.contains(media.folderName) && !names.contains(media.folderName)) {
                names.add(media.folderName);
            }
        }
        Collections.sort(names);
        folders.addAll(names);
        return folders;
    }

    /**
     * An unknown folder leaves the current one.
     */
    public void changeFolder(String folder) {
        if (groups.getGroup(folder) != null) {
            currentFolder = folder;
        }
    }

    public List<MediaInfo> getFolderMedia(String folder) {
        List<MediaInfo> media = groups.getGroup(folder);
        return media != null ? media : new ArrayList<MediaInfo>();
    }

    public List<MediaInfo> getCurrentFolderMedia() {
        return getFolderMedia(currentFolder);
    }

    /**
     * All picks of the request.
     */
    public List<MediaInfo> getSelected() {
        return PickManager.getInstance().getMedia(criterion.uuidIdentifier);
    }

    /**
     * The picks that are not among the selected items of the current folder.
     */
    public List<MediaInfo> getSelectedOutsideFolder() {
        List<MediaInfo> result = new ArrayList<>(getSelected());
        result.removeAll(new ArrayList<>(SelectedMediaFilter.filterSelected(getCurrentFolderMedia())));
        return result;
    }
}
