// Stand-in for the device's microphone behind AudioRecord (Robolectric shadow; this host has none): it hears
// silence, and like a device it delivers its samples in real time. A blocking read waits until the microphone has
// produced what it asks for since startRecording; a non-blocking read takes what has come so far.
package stubshadows;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(AudioRecord.class)
public class ShadowPacedAudioRecord {
    @RealObject
    private AudioRecord audioRecord;
    private long startedAt;
    private long bytesRead;

    /** A tenth of a second of samples, as a device's smallest buffer. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return sampleRate / 10 * channelCount * bytesPerSample(audioFormat);
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        startedAt = System.nanoTime();
        bytesRead = 0;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offset, int sizeInBytes, boolean isBlocking) {
        int read = pace(sizeInBytes, isBlocking);
        Arrays.fill(audioData, offset, offset + read, (byte) 0);
        return read;
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offset, int sizeInShorts, boolean isBlocking) {
        int read = pace(sizeInShorts * 2, isBlocking) / 2;
        Arrays.fill(audioData, offset, offset + read, (short) 0);
        return read;
    }

    @Implementation
    protected int native_read_in_float_array(float[] audioData, int offset, int sizeInFloats, boolean isBlocking) {
        int read = pace(sizeInFloats * 4, isBlocking) / 4;
        Arrays.fill(audioData, offset, offset + read, 0f);
        return read;
    }

    @Implementation
    protected int native_read_in_direct_buffer(Object buffer, int sizeInBytes, boolean isBlocking) {
        int read = pace(Math.min(sizeInBytes, ((ByteBuffer) buffer).remaining()), isBlocking);
        ((ByteBuffer) buffer).position(((ByteBuffer) buffer).position() + read);
        return read;
    }

    /** Waits (when blocking) until the microphone has produced the bytes asked for; answers how many it hands over. */
    private int pace(int size, boolean isBlocking) {
        long bytesPerSecond = (long) audioRecord.getSampleRate() * audioRecord.getChannelCount()
                * bytesPerSample(audioRecord.getAudioFormat());
        long due = startedAt + (bytesRead + size) * 1000000000L / bytesPerSecond;
        long wait = due - System.nanoTime();
        if (wait > 0 && isBlocking) {
            try {
                Thread.sleep(wait / 1000000 + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (wait > 0) {
            size = (int) Math.max(0, (System.nanoTime() - startedAt) * bytesPerSecond / 1000000000L
                    - bytesRead);
        }
        bytesRead += size;
        return size;
    }

    private static int bytesPerSample(int audioFormat) {
        return audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
    }
}
