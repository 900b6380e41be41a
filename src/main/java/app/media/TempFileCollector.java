/*
 * Records the File output of every AbstractEffect that reports onEnd, deletes all of them when any
 * effect reports onError, and lets the owner delete them all or all but keepFile afterwards.
 */
package app.media;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collect result of output
 * Delete result of file, when error occurs
 */
public class TempFileCollector implements EffectListener {

    public TempFileCollector() {
    }

    public TempFileCollector(File keep) {
        this.keepFile = keep;
    }

    private List<File> files;
    private File keepFile;

    @Override
    public void onStart(Effect effect) {
    }

    @Override
    public void onEnd(Effect effect) {
        // Outputs that are not a File, such as the List a TaskChain sets, are not recorded.
        if (effect != null && effect instanceof AbstractEffect) {
            Object result = ((AbstractEffect) effect).getOutput();
            if (result != null && result instanceof File) {
                if (files == null) {
                    files = new LinkedList<File>();
                }
                files.add((File) result);
            }
        }
    }

    @Override
    public void onError(Effect effect, Exception ex) {
        deleteAll();
    }

    /**
     * Failed deletes are ignored, and the list is cleared either way, so a second call does
     * nothing.
     */
    public void deleteAll() {
        if (files != null && !files.isEmpty()) {
            Iterator<File> iterator = files.iterator();
            while (iterator.hasNext()) {
                File tmp = iterator.next();
                tmp.delete();
            }
            files.clear();
        }
    }

    public void deleteExceptKeep() {
        if (files != null && !files.isEmpty()) {
            Iterator<File> iterator = files.iterator();
            while (iterator.hasNext()) {
                File tmp = iterator.next();
                // Only names are compared, so with keep /out/a.mp4 a recorded /tmp/a.mp4 survives
                // too; without keepFile every file is deleted.
                if (keepFile == null || !StringUtils3.equals(tmp.getName(), keepFile.getName())) {
                    tmp.delete();
                }
            }
            files.clear();
        }
    }
}
