/*
 * Holds one process-wide MusicalExifVo describing the musical being created, filled step by step
 * by setSource, setSegments and setMusicalId after init. If init has not run, getExif, setSource
 * and setMusicalId create a placeholder whose entrance and source are "unknown". setSegments
 * instead creates one whose source names the segment use type, and it reports the missing exif.
 * markTempSegment makes the next getExif remove the last segment once and clear the flag.
 */
package app.media;

import com.talnenia.musically.network.retrofitmodel.postbody.MusicalExifVo;
import com.talnenia.musically.network.retrofitmodel.postbody.MusicalSegmentVo;

import java.util.ArrayList;
import java.util.List;

public class MusicalExifHolder {
    private static MusicalExifHolder instance = new MusicalExifHolder();
    private MusicalExifVo exif;
    private boolean hasTempSegment = false;

    public static MusicalExifHolder getInstance() {
        return instance;
    }

    public MusicalExifVo getExif() {
        // Drop the last segment if it was only recorded temporarily.
        if (this.hasTempSegment && this.exif != null) {
            List<MusicalSegmentVo> segmentVoList = this.exif.getSegments();
            if (segmentVoList != null && segmentVoList.size() > 0) {
                // Removes only the last element, once per flag. The flag is cleared even when the
                // list was empty.
                segmentVoList.remove(segmentVoList.size() - 1);
            }
            this.hasTempSegment = false;
        }
        ensureExif();
        return this.exif;
    }

    public void init(String entrance) {
        // Discards any previous exif and any pending temp-segment flag.
        this.hasTempSegment = false;
        this.exif = new MusicalExifVo();
        this.exif.setEntrance(entrance);
    }

    public void setSource(String source) {
        ensureExif();
        this.exif.setSource(source);
    }

    public void setSegments(List<MusicalSegmentVo> segments, int segUseType) {
        // Segments are copied into a new list, so later changes to the caller's list do not alter
        // the stored one. The segment objects themselves are shared.
        List<MusicalSegmentVo> copy = new ArrayList();
        copy.addAll(segments);
        if (this.exif == null) {
            init("unknown");
            // For example, segUseType 2 gives the source "Musical Develop Type:2", which is stored
            // and also sent with the report.
            String source = "Musical Develop Type:" + segUseType;
            getInstance().setSource(source);
            EventReporter.reportNullMusicalExitVo("musical_develop_type", source);
        }
        this.exif.setSegments(copy);
    }

    public void setMusicalId(Long musicalId) {
        ensureExif();
        this.exif.setMusicalId(musicalId);
    }

    public void markTempSegment(boolean isTemp) {
        this.hasTempSegment = true;
    }

    private void ensureExif() {
        if (this.exif == null) {
            this.exif = new MusicalExifVo();
            // init replaces the object created above with one whose entrance is "unknown", and
            // setSource then sets the source to "unknown".
            init("unknown");
            setSource("unknown");
        }
    }
}
