/*
 * Returns a new list of the input's media that are marked selected and whose file still exists, in
 * input order.
 */
package app.media;

import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedMediaFilter {

    public static List<MediaInfo> filterSelected(List<MediaInfo> medias) {
        List<MediaInfo> finalList = new ArrayList<>();

        for (MediaInfo info : medias) {
            boolean isSelected = info.isSelected;
            if (isSelected) {
                File mediaFile = new File(info.path);
                // Files deleted since selection are dropped silently, so the result can be
                // shorter.
                if (mediaFile.exists()) {
                    finalList.add(info);
                }
            }
        }

        return finalList;
    }
}
