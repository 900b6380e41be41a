package app.media;

import com.talnenia.musically.musmedia.ffmpeg.FFmpegUtils;

import java.io.File;

/**
 * 统一的音频编码执行接口
 */
public abstract class AudioEncoder {

	private File inputFile;
	private File outputFile;
	/**
	 * A value of -1 means not set.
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
	 * Takes a file extension. mp3 and wav are re-encoded to AAC, m4a is stream-copied, and a blank
	 * extension passes the file through unchanged. Any other extension throws.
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

		@Override
		public int execute() {
			// Start time and duration are ignored, and the output equals the input.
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
			if(!getInputFile().exists()) {
				throw new RuntimeException(getInputFile() + " not exists");
			}
			if(getOutputFile().exists()) {
				getOutputFile().delete();
			}
			StringBuilder cmd = new StringBuilder();
			String ac = useAac ? " -acodec aac" : " -acodec copy";
			cmd.append("ffmpeg").append(" -y -i ")
			.append(getInputFile().getAbsolutePath())
			.append(" -vn " + ac);
			
			// -t is only added for a positive duration.
			if(getDuration() >= 0 || getStartTime() >= 0) {
				cmd.append(" -ss");
				cmd.append(' ').append(FFmpegUtils.formatDuration(getStartTime()));
				if(getDuration() > 0) {
					cmd.append(" -t ").append(FFmpegUtils.formatDuration(getDuration()));
				}
				
			}
			cmd.append(" -strict experimental ").append(getOutputFile().getAbsolutePath());
			// Returns the exit code from the ffmpeg run.
			return FfmpegServiceClient.runCommand(cmd.toString());
		}
    	
    }
    
}
