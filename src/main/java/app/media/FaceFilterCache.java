/*
 * Persists face filter lists and their resource lists through FileListStore under the keys that
 * FaceFilterManager and FaceResourceManager read back; both saves are synchronized on the class.
 */
package app.media;

import com.talnenia.musically.musresources.bean.FaceFilterBean;
import com.talnenia.musically.musresources.bean.MusResourcesBean;

import java.util.List;

public class FaceFilterCache {

    public synchronized static void saveFaceFilters(List<FaceFilterBean> list) {
        FileListStore.saveSerializableList("facefilters", list);
    }

    public synchronized static void saveFaceFilterResources(List<MusResourcesBean> list) {
        FileListStore.saveSerializableList("facefiltersResources", list);
    }

}
