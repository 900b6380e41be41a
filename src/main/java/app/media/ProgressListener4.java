package app.media;

/**
 * Single progress callback taking the percentage done as a double.
 */
public interface ProgressListener4 {
	public void onProgress(double percentageDone);
}
