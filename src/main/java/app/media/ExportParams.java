/*
 * Read-only export settings that LocalMusicSaver copies through setParams.
 */
package app.media;

public interface ExportParams {
    String getFilePath();

    String getTitle();

    float getVolume();

    int getQuality();

    int getMode();

    boolean isEnabled();
}
