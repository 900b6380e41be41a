/*
 * Records microphone PCM on a background thread into a temporary .pcm file, then converts it to a
 * WAV file and, in output mode 1, transcodes that WAV to an .m4a AAC file through an ffmpeg
 * command. start() creates the AudioRecord and the record thread. That thread waits on a shared
 * lock until pause() clears the paused flag; stopRecording() or cancelRecording() set flags that
 * end its loop, after which it builds the output or discards it. Volatile flags and counters are
 * shared between the calling thread and the record thread. Completion, volume, progress and errors
 * travel as maps through an RxJava emitter and reach the Listener on the main thread.
 */
package app.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.talnenia.musically.musmedia.processing.filter.AudioFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AudioRecorder {

    /**
     * Minimum buffer size in bytes reported by AudioRecord for the fixed rate, channel and format;
     * each read uses it, and it is passed to the WAV conversion.
     */
    private int bufferSize = 0;
    private AudioRecord audioRecord;
    private static int audioSource = MediaRecorder.AudioSource.MIC;
    // mono channel configuration
    private static int channelConfig = 2;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Capture rate in samples per second, also given to the WAV conversion; the AAC transcode
     * resamples to 8000 Hz whatever this is.
     */
    private static int sampleRate = 44100;

    /**
     * Bytes written since the last resume(), reset there and on stop; a pending seek moves the
     * file writer to this offset.
     */
    private volatile long bytesWritten;
    /**
     * Running total of captured bytes; unlike bytesWritten, this class never resets it.
     */
    private volatile int recordedBytes;

    private String pcmPath;

    private Thread recordThread;
    private final Object lock = new Object();

    /**
     * Lifecycle marker: 0 idle or failed init, 1 started, 2 released; start() refuses to run while
     * it is 1.
     */
    private AtomicInteger state = new AtomicInteger(0);
    /**
     * Starts true so the record thread waits on lock until pause() clears it.
     */
    private volatile boolean paused = true;
    private volatile boolean stopped = false;
    /**
     * Tells RecordTask to discard the session instead of converting it; RecordTask resets it
     * afterwards.
     */
    private volatile boolean cancelled = false;
    private volatile boolean seekRequested;

    public Listener listener;
    private Stack<Integer> pauseMarks = new Stack<Integer>();

    /**
     * Durations in milliseconds: a reported duration is accumulatedDuration plus the time since
     * segmentStartTime; a segmentStartTime of 0 means no segment is running and suppresses volume
     * events, and lastDuration keeps the latest reported value for RecordTask.
     */
    private long accumulatedDuration = 0;
    private long segmentStartTime = 0;
    private long lastDuration = 0;

    private AudioFilter audioFilter = new AudioFilter();

    private Subscription subscription;
    /**
     * Subscriber captured in subscribeEvents(); the notify methods call onNext on it from whatever
     * thread they run on.
     */
    private rx.Subscriber emitter;

    //1:aac, 2:wav
    private int outputMode = 1;

    /**
     * Thread on which Listener callbacks run.
     */
    private Scheduler scheduler = AndroidSchedulers.mainThread();

    /**
     * Calls start() too, which returns at once if already started; the mode still applies because
     * RecordTask reads outputMode only after the loop ends.
     */
    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
        start();
    }

    public void start() {
        // A second call while started, or while an AudioRecord exists, returns without resetting
        // anything.
        if (state.get() == 1 || audioRecord != null) {
            return;
        }

        // Event wiring is rebuilt first so that an error from initAudioRecord can already be
        // delivered.
        subscribeEvents();

        state.set(1);
        stopped = false;
        cancelled = false;

        // Each session writes to a new randomly named PCM file in the audio cache directory.
        pcmPath = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".pcm").getAbsolutePath();

        initAudioRecord();
        // initAudioRecord has already reported the error; the state returns to 0 so a later
        // start() can try again.
        if (audioRecord == null) {
            state.set(0);
            return;
        }
        recordThread = new Thread(new RecordTask());
        recordThread.start();
    }

    private void initAudioRecord() {
        try {
            // If the constructor throws, error code 1 is sent and audioRecord stays null.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        } catch (Exception e) {
            if (listener != null) {
                notifyError(1);
            }
            return;
        }

        // A constructed but uninitialized AudioRecord cannot record, so it is released and nulled,
        // which start() treats as failure.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            if (listener != null) {
                notifyError(1);
            }
        }
    }


    /**
     * Starts hardware capture and resets the per-session counters. It then calls pause(), which is
     * the method that clears paused and wakes the record thread in this class.
     */
    public void resume() {
        if (audioRecord == null) {
            return;
        }
        audioRecord.startRecording();
        pauseMarks.clear();
        bytesWritten = 0;
        seekRequested = false;
        pause();
    }

    /**
     * Lets the record thread run: clears paused, wakes waiters on lock, and stamps the segment
     * start that enables duration and volume events.
     */
    public void pause() {
        if (audioRecord == null) {
            return;
        }
        paused = false;
        // notifyAll needs the monitor of lock, or Java throws IllegalMonitorStateException; it
        // wakes the wait in recordLoop.
        synchronized (lock) {
            lock.notifyAll();
        }
        segmentStartTime = System.currentTimeMillis();
    }

    /**
     * Same as stopRecording(), but RecordTask then skips conversion and only reports progress.
     */
    public void cancelRecording() {
        if (audioRecord == null) {
            return;
        }
        cancelled = true;
        stopRecording();
    }

    public void stopRecording() {
        if (audioRecord == null) {
            return;
        }

        // Flags are set before the notify so a thread woken from wait sees stopped and leaves the
        // loop instead of reading again.
        stopped = true;
        paused = false;
        bytesWritten = 0;

        pauseMarks.clear();
        synchronized (lock) {
            lock.notifyAll();
        }


        try {
            // Stopping the recorder also lets a blocked read return so the loop can see stopped;
            // an exception from stop, such as on a recorder that never started, is ignored.
            audioRecord.stop();
        } catch (Exception ignored) {
        }

        segmentStartTime = 0;
        accumulatedDuration = 0;
    }

    /**
     * Frees the recorder for good: sets state 2, stops and releases the AudioRecord, interrupts
     * the record thread, and deletes the PCM file in finally. Once audioRecord is null, the
     * control methods return at once.
     */
    public void release() {
        if (audioRecord == null) {
            return;
        }

        try {
            state.set(2);
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            recordThread.interrupt();
            segmentStartTime = 0;
            accumulatedDuration = 0;
            audioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.deleteQuietly(new File(pcmPath));
        }

        segmentStartTime = 0;
        accumulatedDuration = 0;
    }

    /**
     * Body of the record thread: runs recordLoop until stopped, then discards the session or
     * converts the PCM to WAV and finishes by outputMode. A mode other than 1 or 2 sends no
     * completion event. Any exception, including one rethrown from recordLoop, becomes error code
     * 2.
     */
    class RecordTask implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            File finalFile = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".wav");

            try {
                recordLoop();

                // On cancel nothing is converted; the last duration, if any, becomes a progress
                // event. For example, cancelling after 4200 ms gives onProgress(4200), and
                // lastDuration is cleared for the next session.
                if (cancelled) {
                    cancelled = false;
                    MediaFiles.deleteFile(finalFile.getAbsolutePath());

                    if (lastDuration != 0) {
                        notifyProgress(lastDuration);
                        lastDuration = 0;
                    }
                    return;
                }

                // Copied and cleared before conversion so the next session starts counting from 0.
                long duration = lastDuration;
                lastDuration = 0;

                AudioEncoder.pcmToWav(pcmPath, finalFile.getAbsolutePath(), sampleRate, bufferSize);

                switch (outputMode) {
                    case 1:
                        finishAsAac(finalFile, duration);
                        break;
                    case 2:
                        notifyWavComplete(finalFile, duration);
                        break;
                }

            } catch (Exception e) {
                if (listener != null) {
                    notifyError(2);
                }
            }
        }
    }

    /**
     * Runs on the record thread until stopped. It waits while paused, reads up to bufferSize bytes
     * per call, counts them, sends a volume event while a segment runs, and appends the bytes to
     * the PCM file. A write failure is rethrown to RecordTask, and the writer is closed in every
     * case.
     */
    private void recordLoop() {
        byte[] buffer = new byte[bufferSize];
        RandomAccessFile writer = null;
        try {
            File pcmFile = new File(pcmPath);
            // Old content is removed so the file holds only this session's samples.
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            writer = new RandomAccessFile(pcmFile, "rw");
            writer.seek(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
        while (!stopped) {
            if (paused) {
                synchronized (lock) {
                    try {
                        // Rechecks after each wakeup and also exits on stop, so stopRecording()
                        // can release a waiting thread.
                        while (paused && !stopped) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (stopped) {
                    break;
                }
            }

            // Moves the writer to the bytesWritten offset, so later writes overwrite from there.
            if (seekRequested) {
                try {
                    writer.seek(bytesWritten);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                seekRequested = false;
            }

            // Blocks until audio arrives or the recorder stops; a zero or negative result is not
            // written.
            int read = audioRecord.read(buffer, 0, bufferSize);

            audioRecord.getState();

            // Data read while paused or with a seek pending is dropped.
            if (read > 0 && !paused && !seekRequested) {
                try {

                    bytesWritten += read;
                    recordedBytes += read;

                    if (segmentStartTime != 0) {
                        // Example: accumulatedDuration 0 and a segment begun 1500 ms ago gives
                        // 1500 ms.
                        long duration = accumulatedDuration + (System.currentTimeMillis() - segmentStartTime);
                        double volume = computeVolume(buffer, read);

                        if (listener != null) {
                            notifyVolume(volume, duration);
                        }

                        lastDuration = duration;
                    }

                    writer.write(buffer, 0, read);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }


    /**
     * Sum of squared 16-bit samples divided by the byte count, in decibels. A 4-byte buffer
     * holding two samples of 100 gives (10000 + 10000) / 4 = 5000, and 10 × log10(5000) ≈ 37 dB.
     * An all-zero buffer gives log10(0), which Java returns as negative infinity.
     */
    private double computeVolume(byte[] pcmBuffer, int readSize) {
        short[] shorts = AudioSamples.getInstance().toShorts(pcmBuffer);

        long v = 0;
        for (int i = 0; i < shorts.length; i++) {
            // Each product fits in an int because a sample's magnitude is at most 32768; the sum
            // is kept in a long.
            v += shorts[i] * shorts[i];
        }

        double volume = v / (double) readSize;

        return 10 * Math.log10(volume);
    }


    /**
     * Transcodes the WAV to a new .m4a; the WAV is deleted and completion sent only when a
     * listener is set.
     */
    private void finishAsAac(File wavFile, long duration) {
        File aacFile = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".m4a");
        String sourcePath = wavFile.getAbsolutePath();
        String targetPath = aacFile.getAbsolutePath();
        transcodeToAac(sourcePath, targetPath);

        if (listener != null) {
            MediaFiles.deleteFile(wavFile.getAbsolutePath());
            notifyComplete(aacFile, duration);
        }

    }


    private void notifyWavComplete(File wavFile, long duration) {
        if (listener != null) {
            notifyComplete(wavFile, duration);
        }
    }

    /**
     * Runs the named filter from the input file into a temporary WAV, tears the filter down in
     * reverse order of setup, transcodes into aacFile and deletes the temporary WAV. It all runs
     * on the caller's thread, and the returned File is the aacFile argument.
     */
    public File applyFilter(File audioAAC, File aacFile, String musicFilePath, String filterName) {
        audioFilter.init();
        audioFilter.initFilter(musicFilePath + File.separator, filterName);
        File wavFile = new File(ChatCacheManager.getAudioDir(), UUID.randomUUID() + ".wav");
        audioFilter.doFilter(audioAAC.getAbsolutePath(), wavFile.getAbsolutePath(), filterName);

        audioFilter.uninitFilter(filterName);
        audioFilter.uninit();

        String sourcePath = wavFile.getAbsolutePath();
        String targetPath = aacFile.getAbsolutePath();
        transcodeToAac(sourcePath, targetPath);

        MediaFiles.deleteFile(wavFile.getAbsolutePath());

        return aacFile;
    }

    /**
     * Each notify method builds a map whose key_listener_type picks the callback in
     * subscribeEvents (-1 error, 1 complete, 2 volume, 3 progress). An event is dropped when no
     * listener is set or the emitter is missing or unsubscribed.
     */
    private void notifyError(int error) {
        if (listener == null) {
            return;
        }

        Map<String, Object> eventMap = new LinkedHashMap<>();
        if (emitter != null && !emitter.isUnsubscribed()) {
            eventMap.put("key_listener_type", -1);
            eventMap.put("key_error_code", error);
            emitter.onNext(eventMap);
        }
    }

    private void notifyVolume(double volume, long duration) {
        if (listener == null) {
            return;
        }

        Map<String, Object> evenMap = new LinkedHashMap<>();
        if (emitter != null && !emitter.isUnsubscribed()) {
            evenMap.put("key_listener_type", 2);
            evenMap.put("key_duration", duration);
            evenMap.put("key_volume", volume);
            emitter.onNext(evenMap);
        }
    }

    private void notifyComplete(File file, long duration) {
        if (listener == null) {
            return;
        }

        Map<String, Object> evenMap = new LinkedHashMap<>();
        if (emitter != null && !emitter.isUnsubscribed()) {
            evenMap.put("key_listener_type", 1);
            evenMap.put("key_complete_file", file);
            evenMap.put("key_duration", duration);
            emitter.onNext(evenMap);
        }
    }

    private void notifyProgress(long duration) {
        if (listener == null) {
            return;
        }

        Map<String, Object> evenMap = new LinkedHashMap<>();
        if (emitter != null && !emitter.isUnsubscribed()) {
            evenMap.put("key_listener_type", 3);
            evenMap.put("key_duration", duration);
            emitter.onNext(evenMap);
        }
    }

    /**
     * Builds an ffmpeg command that overwrites the target (-y) and encodes AAC at 8000 Hz mono;
     * -strict -2 allows the experimental encoder. The command is logged at error level and handed
     * to FfmpegServiceClient.
     */
    public static void transcodeToAac(final String sourcePath, String targetPath) {

        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -y -i ").append(sourcePath);
        sb.append(" -acodec aac -ar 8000 -q 0.5 -ac 1 ");
        sb.append(" -strict -2 ").append(targetPath);
        Log.e("AudioRecorder", sb.toString());
        FfmpegServiceClient.runCommand(sb.toString());
    }

    /**
     * Drops any earlier subscription, then creates an Observable whose subscribe step stores the
     * subscriber as emitter. observeOn moves delivery to scheduler, so events sent from the record
     * thread reach the Listener on the main thread. The casts in onNext must match what the notify
     * methods put in the map, such as key_duration as a boxed long.
     */
    public void subscribeEvents() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                emitter = subscriber;
            }
        }).observeOn(scheduler).subscribe(new SimpleSubscriber<Map<String, Object>>() {

            @Override
            public void onNext(Map<String, Object> dataMap) {
                super.onNext(dataMap);
                switch ((Integer) dataMap.get("key_listener_type")) {
                    case -1:
                        int error = (int) dataMap.get("key_error_code");
                        listener.onError(error);
                        break;

                    case 1:
                        File file = (File) dataMap.get("key_complete_file");
                        long duration = (long) dataMap.get("key_duration");
                        listener.onRecordComplete(file, duration);
                        break;
                    case 2:
                        long d = (long) dataMap.get("key_duration");
                        double volume = (double) dataMap.get("key_volume");
                        listener.onVolumeChanged(volume, d);
                        break;
                    case 3:
                        long evenDuration = (long) dataMap.get("key_duration");
                        listener.onProgress(evenDuration);
                        break;
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onError(int code);

        public void onRecordComplete(File file, long duration);

        public void onVolumeChanged(double volume, long duration);

        public void onProgress(long duration);
    }

    private static final String FILE_SEPARATOR = File.separator;

    /**
     * Copies a raw resource to filterPath/name/audio_config, creating the folder first; an
     * existing audio_config file is left as it is.
     */
    public static void copyAudioConfig(Context context, int rsId, String name,
                                       String filterPath) {

        InputStream inputStream = context.getResources().openRawResource(rsId);
        String path = filterPath + FILE_SEPARATOR + name + FILE_SEPARATOR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        path = path + "audio_config";

        writeStreamToFile(path, inputStream);
    }

    /**
     * Writes only when the target does not exist yet, using a buffer sized from available(). The
     * input stream is closed in finally whether or not anything was written, and I/O errors are
     * only printed.
     */
    public static void writeStreamToFile(String path, InputStream inputStream) {
        File file = new File(path);
        OutputStream fileOutput = null;
        try {

            if (!file.exists()) {
                fileOutput = new FileOutputStream(file);

                byte[] buf = new byte[inputStream.available()];
                int read = 0;
                while ((read = inputStream.read(buf)) != -1) {
                    fileOutput.write(buf, 0, read);
                }
                fileOutput.flush();
                fileOutput.close();
                inputStream.close();
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutput);
            IOUtils.closeQuietly(inputStream);
        }
    }

}
