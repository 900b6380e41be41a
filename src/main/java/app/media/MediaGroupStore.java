/*
 * Sorts loaded media into lists keyed by folder name and by the aggregate labels from MediaLoader,
 * and keeps currentItems as the contents of the group named by currentFolder. addImages and
 * addVideos append each batch as it arrives, so currentItems grows along with its matching group.
 * selectGroup switches the current group by copying that group's list. Two volatile flags record
 * when each media kind has finished loading.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.directly.gallery.R;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.gallery.pick.photochoose.PhotoChooseScenario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理图片的分组，并处理selected逻辑
 */
public class MediaGroupStore {
    /**
     * A media item lands in up to three lists: mix, its kind-wide label and its own folder. Adding
     * the same item again stores it twice.
     */
    Map<String, List<MediaInfo>> groupsByFolder = new HashMap<>();
    private volatile boolean imagesLoaded = false;
    private volatile boolean videosLoaded = false;
    public List<MediaInfo> currentItems = new ArrayList<>();
    public String currentFolder;
    public String currentTitle;
    public PhotoChooseScenario.Criterion criterion;
    boolean initialized = false;

    /**
     * With a null criterion, currentFolder stays the mix label and currentTitle stays null.
     * addImages and addVideos read criterion, so they need a non-null one.
     */
    public MediaGroupStore(PhotoChooseScenario.Criterion criterion) {
        currentFolder = MediaLoader.getInstance().allMixLabel;
        this.criterion = criterion;
        if (criterion != null) {
            initDefaultGroup();
        }
    }


    void markImagesLoaded() {
        this.imagesLoaded = true;
    }

    void markVideosLoaded() {
        this.videosLoaded = true;
    }

    /**
     * True only after both markImagesLoaded and markVideosLoaded have run; volatile makes a write
     * from another thread visible here.
     */
    public boolean isAllLoaded() {
        return videosLoaded && imagesLoaded;
    }

    public void addVideos(List<MediaInfo> videos) {
        ObjectUtils.requireNonNull(videos);
        for (MediaInfo media : videos) {
            String defaultGroup;
            if (criterion.allowMix) {
                defaultGroup = MediaLoader.getInstance().allMixLabel;
                addToGroup(defaultGroup, media);
            }
            defaultGroup = MediaLoader.getInstance().allVideosLabel;
            addToGroup(defaultGroup, media);
            addToGroup(media.folderName, media);
        }
    }

    private void addToGroup(String folderName, MediaInfo media) {
        // Keeps currentItems in step with the current group while batches stream in, without a
        // call to selectGroup.
        if (TextUtils.equals(folderName, currentFolder)) {
            currentItems.add(media);
        }
        if (groupsByFolder.containsKey(folderName)) {
            groupsByFolder.get(folderName).add(media);
        } else {
            List<MediaInfo> items = new ArrayList<>();
            items.add(media);
            groupsByFolder.put(folderName, items);
        }
    }

    public void addImages(List<MediaInfo> picPaths, boolean skipGif) {
        ObjectUtils.requireNonNull(picPaths);
        for (MediaInfo media : picPaths) {
            // The suffix check is case-insensitive; an item with a null path is never skipped.
            if (skipGif && media.path != null && media.path.toLowerCase().endsWith(".gif")) {
                continue;
            }
            String defaultGroup;
            if (criterion.allowMix) {
                defaultGroup = MediaLoader.getInstance().allMixLabel;
                addToGroup(defaultGroup, media);
            }
            defaultGroup = MediaLoader.getInstance().allImagesLabel;
            addToGroup(defaultGroup, media);
            addToGroup(media.folderName, media);
        }
    }

    /**
     * currentFolder changes even for an unknown name, but then currentItems keeps the previous
     * group's contents. currentItems gets the references copied in, so it stays a list separate
     * from the stored group.
     */
    void selectGroup(String folder) {
        currentFolder = folder;
        List<MediaInfo> group = groupsByFolder.get(folder);
        if (group != null) {
            currentItems.clear();
            currentItems.addAll(group);
        }
    }

    public List<MediaInfo> getCurrentItems() {
        return this.currentItems;
    }

    public List<MediaInfo> getGroup(String groupName) {
        return groupsByFolder.get(groupName);
    }

    /**
     * Starts from the shared selection for this criterion's uuidIdentifier and removes, by equals,
     * whatever SelectedMediaFilter.filterSelected returns for the current group.
     */
    public List<MediaInfo> getUnselectedItems() {
        List<MediaInfo> result = new ArrayList<>(MediaChooser.getInstance().getSelection(criterion.uuidIdentifier));
        result.removeAll(new ArrayList<>(SelectedMediaFilter.filterSelected(getCurrentItems())));
        return result;
    }

    private void initDefaultGroup() {
        if (criterion.allowMix) {
            currentFolder = MediaLoader.getInstance().allMixLabel;
            currentTitle = StringUtils2.getResourceString(R.string.chat_im_all_mix);
        } else if (criterion.mediaType == 0) {
            currentFolder = MediaLoader.getInstance().allVideosLabel;
            currentTitle = StringUtils2.getResourceString(R.string.chat_im_all_videos);
        } else {
            currentFolder = MediaLoader.getInstance().allImagesLabel;
            currentTitle = StringUtils2.getResourceString(R.string.chat_im_all_images);
        }
    }
}
