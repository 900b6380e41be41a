/*
 * Builds audio encoders that turn an input file into an output file over an optional time window,
 * plus a helper that wraps raw PCM in a WAV header. Callers set the input, output, start time and
 * duration, then call execute. The static factory picks an encoder from a format string. The
 * ffmpeg encoder builds a command line from those settings and hands it to FfmpegServiceClient.
 * The pass-through encoder just points the output at the input.
 */
package app.media;

import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 统一的音频编码执行接口
 */
public abstract class AudioEncoder {

	private File inputFile;
	private File outputFile;
	/**
	 * Both default to -1, which FfmpegEncoder treats as unset: while both stay negative, no seek
	 * or length options are added.
	 */
	private int startTime = -1;
	private int duration = -1;
	
	
	public abstract int execute();
	

	public File getInputFile() {
		return inputFile;
	}


	public void setInputFile(File inputFile) {
		this.inputFile = inputFile;
	}


	public File getOutputFile() {
		return outputFile;
	}


	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}


	public int getStartTime() {
		return startTime;
	}


	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}


	public int getDuration() {
		return duration;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	/**
	 * Matches the string against fixed format names. mp3 and wav get re-encoding, m4a gets a
	 * stream copy, and a blank string gets the pass-through encoder. Any other value throws
	 * IllegalArgumentException, so it never returns null.
	 */
	public static AudioEncoder forMimeType(String mime) {
		AudioEncoder encoder = null;
		if(StringUtils3.equalsIgnoreCase(mime, "mp3")
				|| StringUtils3.equalsIgnoreCase(mime, "wav")) {
			encoder = new FfmpegEncoder(true);
		} else if(StringUtils3.equalsIgnoreCase(mime, "m4a")) {
			encoder = new FfmpegEncoder(false);
		} else if(StringUtils3.isBlank(mime)) {
			encoder = new PassThroughEncoder();
		} else {
			throw new IllegalArgumentException("Unsupport mimeType:" + mime);
		}
		
		return encoder;
	}
	
	/**
	 * 直接拷贝
	 */
	static class PassThroughEncoder extends AudioEncoder {

		/**
		 * Writes nothing and ignores the time window. Afterwards getOutputFile returns the input
		 * file, so callers can compare paths to tell whether a new file was made.
		 */
		@Override
		public int execute() {
			setOutputFile(getInputFile());
			return 0;
		}
		
	}
    

	/**
	 * 通过ffmpeg截取音频
	 */
	static class FfmpegEncoder extends AudioEncoder {

		private boolean useAac = true;
		
		FfmpegEncoder(boolean useAac) {
			this.useAac = useAac;
		}
		
		@Override
		public int execute() {
			// A missing input throws before ffmpeg runs. An existing output is deleted first, and
			// -y also lets ffmpeg overwrite it.
			if(!getInputFile().exists()) {
				throw new RuntimeException(getInputFile() + " not exists");
			}
			if(getOutputFile().exists()) {
				getOutputFile().delete();
			}
			StringBuilder cmd = new StringBuilder();
			// Sources in mp3 or wav are re-encoded to AAC, while m4a sources keep their audio
			// stream as is. -vn drops any video stream.
			String ac = useAac ? " -acodec aac" : " -acodec copy";
			cmd.append("ffmpeg").append(" -y -i ")
			.append(getInputFile().getAbsolutePath())
			.append(" -vn " + ac);
			
			// Setting either value turns on the window. A negative start with a set duration seeks
			// from 0, for example start -1 with duration 60000 gives -ss at 0 followed by -t. -t
			// is added only for a positive duration.
			if(getDuration() >= 0 || getStartTime() >= 0) {
				cmd.append(" -ss");
				cmd.append(' ').append(FFmpegUtils.formatDuration(Math.max(getStartTime(), 0)));
				if(getDuration() > 0) {
					cmd.append(" -t ").append(FFmpegUtils.formatDuration(getDuration()));
				}
				
			}
			cmd.append(" -strict experimental ").append(getOutputFile().getAbsolutePath());
			// The exit value of runCommand becomes the result of execute.
			return FfmpegServiceClient.runCommand(cmd.toString());
		}
    	
    }
    

	/**
	 * Wraps raw 16-bit mono PCM in a WAV file: the 44-byte RIFF header, then the samples as they
	 * are, copied with a buffer of the given size.
	 */
	public static void pcmToWav(String pcmPath, String wavPath, int sampleRate, int bufferSize) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(pcmPath);
			out = new FileOutputStream(wavPath);
			// The data length is the PCM file's size on disk, taken before copying, and the header
			// records it.
			long dataLength = new File(pcmPath).length();
			int channels = 1;
			int bitsPerSample = 16;
			// For 44100 Hz mono 16-bit, this gives 44100 * 1 * 16 / 8 = 88200 bytes per second.
			long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
			out.write(wavHeader(dataLength, sampleRate, channels, byteRate, bitsPerSample));
			// A buffer size of zero or less falls back to 4096 bytes.
			byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}

	private static byte[] wavHeader(long dataLength, int sampleRate, int channels, long byteRate, int bitsPerSample) {
		// The RIFF size counts everything after its own 8 bytes: 44 - 8 = 36 header bytes plus the
		// data, so 1000 data bytes give 1036.
		long riffLength = dataLength + 36;
		byte[] header = new byte[44];
		header[0] = 'R'; header[1] = 'I'; header[2] = 'F'; header[3] = 'F';
		putLittleEndian(header, 4, riffLength, 4);
		header[8] = 'W'; header[9] = 'A'; header[10] = 'V'; header[11] = 'E';
		header[12] = 'f'; header[13] = 'm'; header[14] = 't'; header[15] = ' ';
		// The fmt chunk is 16 bytes long, and format tag 1 means uncompressed PCM.
		putLittleEndian(header, 16, 16, 4);
		putLittleEndian(header, 20, 1, 2);
		putLittleEndian(header, 22, channels, 2);
		putLittleEndian(header, 24, sampleRate, 4);
		putLittleEndian(header, 28, byteRate, 4);
		// Block align is the bytes per sample frame: 1 * 16 / 8 = 2.
		putLittleEndian(header, 32, channels * bitsPerSample / 8, 2);
		putLittleEndian(header, 34, bitsPerSample, 2);
		header[36] = 'd'; header[37] = 'a'; header[38] = 't'; header[39] = 'a';
		putLittleEndian(header, 40, dataLength, 4);
		return header;
	}

	/**
	 * Writes the lowest size bytes of value, least significant first. For example, 1036 (0x40C)
	 * with size 4 becomes 0x0C 0x04 0x00 0x00.
	 */
	private static void putLittleEndian(byte[] target, int offset, long value, int size) {
		for (int i = 0; i < size; i++) {
			target[offset + i] = (byte) ((value >> (8 * i)) & 0xff);
		}
	}
}
