/*
 * Holds the state of one photo-choosing screen: the list being browsed, the index shown, the
 * selection cap, items picked before the screen opened, the selection key and whether several
 * items may be chosen. create only forwards to the constructor.
 */
package app.media;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.List;

public class ChooseConfig {
    List<MediaInfo> items;
    int position;
    boolean multiChoice = false;
    int maxCount;
    List<MediaInfo> selectedItems;
    String uuidIdentifier;

    public ChooseConfig(List<MediaInfo> items, int position, int maxCount, List<MediaInfo> selectedItems, String uuidIdentifier, boolean multiChoice) {
        this.items = items;
        this.position = position;
        this.maxCount = maxCount;
        this.selectedItems = selectedItems;
        this.uuidIdentifier = uuidIdentifier;
        this.multiChoice = multiChoice;
    }

    public static ChooseConfig create(List<MediaInfo> items, int position, int maxCount, List<MediaInfo> selectedItems, String uuidIdentifier, boolean multiChoice) {
        return new ChooseConfig(items, position, maxCount, selectedItems, uuidIdentifier, multiChoice);
    }
}
