/*
 * Keeps a set of bit flags packed into one int, which subclasses test by name.
 */
package net.torberen.mus.util;

import java.io.Serializable;

public class BaseFlag implements Serializable {
	
	protected int mBaseFlag = 0x0;

	public void setFlag(int flag) {
		this.mBaseFlag = flag;
	}
	
	public void addFlag(int flag) {
		mBaseFlag |= flag;
	}
	
	public void deleteFlag(int flag) {
		mBaseFlag &= ~flag;
	}
	
	public boolean hasFlag(int flag) {
		// A multi-bit mask passes only if all of its bits are set, and a mask of 0 always passes.
		return (mBaseFlag & flag) == flag;
	}

}
