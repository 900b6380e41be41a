package app.media;

/**
 * Reads recorded 16-bit PCM bytes as samples.
 */
public class AudioSamples {

    private static final AudioSamples instance = new AudioSamples();

    public static AudioSamples getInstance() {
        return instance;
    }

    /**
     * Little-endian byte pairs become one sample each; a trailing odd byte is left out.
     */
    public short[] toShorts(byte[] pcm) {
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        return samples;
    }
}
