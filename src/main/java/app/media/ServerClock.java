/*
 * Gives server time by adding a stored offset to the device clock; setOffset replaces the offset
 * rather than adding to it.
 */
package app.media;

public class ServerClock {
	private long offsetMs = 0;
	
	public ServerClock(long offsetMs)
	{
		this.offsetMs = offsetMs;
	}
	
	public void setOffset(long offsetMs)
	{
		this.offsetMs = offsetMs;
	}
	
	public long getServerTime()
	{
		// Example: a device time of 1000 ms with an offset of -200 gives 800.
		return System.currentTimeMillis() + this.offsetMs;
	}
}
