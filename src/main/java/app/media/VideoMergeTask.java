/*
 * Merges a list of videos given as File objects or path Strings into one MP4: applyFilter
 * validates the list, converts it in order to a File array, calls Mp4Splitter.mergeFiles and sets
 * the target as output. On any exception from the merge the target is deleted and the error is
 * rethrown as a RuntimeException.
 */
package app.media;

import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * effect to merge video
 * validate params
 * delete the output file when merging fails
 */
public class VideoMergeTask extends FilterEffect {
    private static final String TAG = VideoMergeTask.class.getSimpleName();

    public VideoMergeTask() {
        this(null);
    }

    public VideoMergeTask(AbstractEffect child) {
        super(child);
    }

    /**
     * Rejects a null or empty list, then checks entries in order and throws on the first one that
     * is null, names a file not on disk, or is neither a File nor a String.
     */
    public void validateInputs() {
        List<Object> inputFiles = getInputTyped();
        if (inputFiles == null || inputFiles.isEmpty()) {
            throw new IllegalArgumentException("video files is required.");
        } else {
            for (Object inputFile : inputFiles) {
                if (inputFile == null) {
                    throw new IllegalArgumentException("video file is required. in the video files.");
                } else if (inputFile instanceof File) {
                    File file = (File) inputFile;
                    if (!file.exists()) {
                        throw new IllegalArgumentException("video file is not exists:" + file.getAbsolutePath() + ". in the video files.");
                    }
                } else if (inputFile instanceof String) {
                    String path = (String) inputFile;
                    File file = new File(path);
                    if (!file.exists()) {
                        throw new IllegalArgumentException("video file is not exists:" + file.getAbsolutePath() + ". in the video files.");
                    }
                } else {
                    throw new IllegalArgumentException("video file class is not support :" + inputFile.getClass() + ". in the video files.");
                }
            }
        }
    }

    @Override
    public void applyFilter() {
        validateInputs();
        List<Object> inputFiles = getInputTyped();
        File targetFile = getOutputFile();

        int index = 0;
        // Validation guarantees every entry is a File or a String, so each fills exactly one slot
        // and the array has no null gaps.
        File[] filesToMerge = new File[inputFiles.size()];
        for (Object inputFile : inputFiles) {
            if (inputFile instanceof File) {
                filesToMerge[index++] = (File) inputFile;
            }
            if (inputFile instanceof String) {
                filesToMerge[index++] = new File((String) inputFile);
            }
        }

        long start = System.currentTimeMillis();
        try {
            Mp4Splitter.mergeFiles(targetFile.getAbsolutePath(), 2, filesToMerge);
        } catch (Exception e) {
            FileUtils.deleteQuietly(targetFile);
            throw new RuntimeException("Clip input video error, input=" + inputFiles + ",output:" + targetFile.getAbsolutePath(), e);
        }
        setOutput(targetFile);
        // The message, with the time elapsed since start, is built only when DEBUG logging is on
        // for this tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "merge " + inputFiles + " success to " + targetFile.getAbsolutePath() + " cost:" + (System.currentTimeMillis() - start) + " ms.");
        }
    }

    /**
     * Uses the preset output, which must be a File or the cast throws ClassCastException, or else
     * a new <uuid>.mp4 in the temp directory, creating that directory if needed.
     */
    protected File getOutputFile() {
        File targetFile = (File) getOutputTyped();
        if (targetFile == null) {
            File targetDir = StorageDirs.getTempDir();
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            targetFile = new File(targetDir, UUID.randomUUID().toString() + ".mp4");
        }
        return targetFile;
    }
}
