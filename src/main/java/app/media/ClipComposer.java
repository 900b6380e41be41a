/*
 * Builds a chain that alternates eight segments of two source videos and merges them into one
 * output file. Audio is stripped from the first input synchronously, both durations are read, and
 * each input's duration is cut into eighths. The eight FfmpegEditor splitters become children of a
 * TaskChain whose parent is a VideoMergeTask writing to the output. The chain is returned
 * unstarted; runEffect then executes it, on the app executor or inline, and afterwards has the
 * TempFileCollector delete the intermediate files.
 */
package app.media;

import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;

public class ClipComposer {
    // Alternates eight equal segments of the audio-stripped first input and the second input.
    public static Effect compose(File output, EffectProgressListener updateProgress, File... inputs) throws IOException {
        // At least two inputs are read as sources, and the array must hold at least three elements
        // or this throws ArrayIndexOutOfBoundsException.
        File east = inputs[0];
        File north = inputs[1];
        File south = inputs[2];

        // No callback is set, so any failure inside execute() is swallowed and the output read
        // next is whatever the task left there.
        RemoveAudioTask removeAudioTask = new RemoveAudioTask();
        removeAudioTask.setInput(east);
        removeAudioTask.execute();
        File source = removeAudioTask.getOutputTyped();
        MediaFormat mediaFormat2 = VideoTranscoder.getVideoFormat(source.getAbsolutePath());
        MediaFormat mediaFormat3 = VideoTranscoder.getVideoFormat(north.getAbsolutePath());
        // KEY_DURATION is in microseconds; dividing by 1000 gives milliseconds, the unit the split
        // times take.
        long sourceDuration = mediaFormat2.getLong(MediaFormat.KEY_DURATION) / 1000;
        long targetDuration = mediaFormat3.getLong(MediaFormat.KEY_DURATION) / 1000;
        // Each input gets its own slice length; for example, an 80 s source gives 10000 ms per
        // slice.
        long ticket1 = sourceDuration / 8;
        long ticket2 = targetDuration / 8;

        int total = 0;

        VideoMergeTask videoMergeTask = new VideoMergeTask();
        videoMergeTask.setOutput(output);
        TaskChain splitTaskChain = new TaskChain(videoMergeTask);  // parent
        for(int i = 0; i < 8; i++){
            if(i % 2 == 0){
                // split east
                VideoSplitTask videoSplitTask = new FfmpegEditor();
                // Even i takes slice i of the first source; with 10000 ms slices, i = 2 covers
                // 20000 to 30000 ms.
                videoSplitTask.setStartTimeMs(ticket1 * i);
                videoSplitTask.setEndTimeMs(ticket1 * (i + 1));
                videoSplitTask.setInput(source);
                videoSplitTask.setAttr("type", 1);
                splitTaskChain.addChild(videoSplitTask);  //children
                total++;

            }else{
                // split north
                VideoSplitTask videoSplitTask = new FfmpegEditor();
                // Odd i takes slice i of the second input's timeline, so its slices 1, 3, 5 and 7
                // are used and 0, 2, 4, 6 are skipped.
                videoSplitTask.setStartTimeMs(ticket2 * i );
                videoSplitTask.setEndTimeMs(ticket2 * (i + 1));
                videoSplitTask.setInput(north);
                videoSplitTask.setAttr("type", 2);
                splitTaskChain.addChild(videoSplitTask);
                total++;
            }
        }

        CompositeListener listener = new CompositeListener();
        TempFileCollector tempFileCollector = new TempFileCollector(output);
        // The audio-removal task already ran without any listener, so the collector is told of its
        // end directly to learn about that intermediate file.
        tempFileCollector.onEnd(removeAudioTask);
        if (updateProgress != null) {
            listener.addListener(updateProgress);
            // total is 8 here, so progress is set to expect 9 steps.
            updateProgress.setTotal(total + 1);
        }

        listener.addListener(tempFileCollector);

        splitTaskChain.setCallback(listener);
        return splitTaskChain;
    }

    /**
     * With async true the runner goes to the shared app executor and this returns at once;
     * otherwise the effect and its cleanup run on the calling thread.
     */
    public static void runEffect(Effect effect, boolean async) {
        EffectRunner effectRunner = new EffectRunner(effect);
        if (async) {
            AppGlobals.getExecutor().execute(effectRunner);
        } else {
            effectRunner.run();
        }
    }

    public static class EffectRunner implements Runnable {
        Effect effect;

        public EffectRunner(Effect effect) {
            this.effect = effect;
        }

        /**
         * Cleanup runs after execute() returns, whether or not the effect reported an error.
         */
        @Override
        public void run() {
            effect.execute();
            EffectListener callback = effect.getCallback();
            if (callback != null) {
                // Only the first TempFileCollector inside a composite listener is asked to delete
                // files.
                if (callback instanceof CompositeListener) {
                    CompositeListener c = (CompositeListener) callback;
                    for (EffectListener l : c.getListeners()) {
                        if (l instanceof TempFileCollector) {
                            TempFileCollector l2 = (TempFileCollector) l;
                            l2.deleteExceptKeep();
                            break;
                        }
                    }
                } else if (callback instanceof TempFileCollector) {
                    TempFileCollector l2 = (TempFileCollector) callback;
                    l2.deleteExceptKeep();
                }
            }
        }
    }
}
