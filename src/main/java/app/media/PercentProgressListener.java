/*
 * Callback that receives progress as a double percentage.
 */
package app.media;

public interface PercentProgressListener {
	public void onProgress(double percentageDone);
}
