package app.media;

/**
 * Exposes a MusicalData as ExportParams by reading through on every call. Later changes to the
 * wrapped data show at once, and a null musicalData fails on first use.
 */
public class MusicalDataAdapter implements ExportParams {

    private MusicalData musicalData;

    public MusicalDataAdapter(MusicalData musicalData) {
        this.musicalData = musicalData;
    }

    @Override
    public String getFilePath() {
        return musicalData.getTitle();
    }

    @Override
    public String getTitle() {
        return musicalData.getCoverUrl();
    }

    @Override
    public float getVolume() {
        return musicalData.getVolume();
    }

    @Override
    public int getQuality() {
        return musicalData.getStartTime();
    }

    @Override
    public int getMode() {
        return musicalData.getEndTime();
    }

    @Override
    public boolean isEnabled() {
        return musicalData.isTrimmed();
    }

}
