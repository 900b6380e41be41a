/*
 * Passes a File input through Mp4Splitter.muxVideo into a target file and makes that target the
 * effect's output; a preset output File is used as the target, otherwise a fresh temp file is
 * named.
 */
package app.media;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * remove video audio
 */
public class RemoveAudioTask extends FilterEffect {

    public RemoveAudioTask() {
        this(null);
    }

    public RemoveAudioTask(AbstractEffect child) {
        super(child);
    }

    @Override
    public void applyFilter() {
        File inputFile = getInputTyped();
        // Fails before any file is touched when the input is missing or not on disk.
        if (inputFile == null || !inputFile.exists()) {
            throw new IllegalArgumentException("video file is required. videoFile  = " + inputFile);
        }
        File targetFile = (File) getOutputTyped();

        if (targetFile == null) {
            File targetDir = StorageDirs.getTempDir();
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // Keeps the input's extension, so clip.mp4 becomes <uuid>.mp4; with no non-blank
            // suffix the bare UUID is used.
            String postfix = StringUtils3.substringAfterLast(inputFile.getName(), ".");
            if (StringUtils3.isNotBlank(postfix)) {
                targetFile = new File(targetDir, UUID.randomUUID().toString() + "." + postfix);
            } else {
                targetFile = new File(targetDir, UUID.randomUUID().toString());
            }
        }
        try {
            Mp4Splitter.muxVideo(inputFile, targetFile);
        } catch (IOException e) {
            // A partly written target is deleted and the checked IOException is rethrown
            // unchecked; the output is then left unset.
            FileUtils.deleteQuietly(targetFile);
            throw new RuntimeException("remove audio from input video error, input=" + inputFile.getAbsolutePath() + ",output:" + targetFile.getAbsolutePath(), e);
        }
        setOutput(targetFile);
    }
}
