/*
 * Names three leaderboard flag bits and folds their combinations into one of three type codes.
 */
package net.torberen.mus.util;

public class LeaderBoardFlag extends BaseFlag {
	
	public final static int FLAG_GLOBAL = 0x01;
	
	public final static int FLAG_LIVELY = 0x02;
	
	public final static int FLAG_LOCAL = 0x04;
	
	public final static int TYPE_GLOBAL_ONLY = 0x0;
	
	public final static int TYPE_LOCAL_GLOBAL = 0x01;		// LOCAL + GLOBAL
	
	public final static int TYPE_GLOBAL_LIVELY = 0x02;		// GLOBAL + LIVELY
	
	public boolean hasGlobal() {
		return hasFlag(FLAG_GLOBAL);
	}
	
	public boolean hasLiveLy() {
		return hasFlag(FLAG_LIVELY);
	}
	
	public boolean hasLocal() {
		return hasFlag(FLAG_LOCAL);
	}
	
	public int getCurrentType() {
		// Worked cases: GLOBAL|LOCAL (0x05) gives TYPE_LOCAL_GLOBAL and GLOBAL|LIVELY (0x03) gives
		// TYPE_GLOBAL_LIVELY. All three (0x07) gives TYPE_LOCAL_GLOBAL because that test comes
		// first. LOCAL alone, GLOBAL alone or no flags fall through to TYPE_GLOBAL_ONLY.
		if (!hasGlobal() || hasLiveLy() || hasLocal()) {
			if (hasFlag(FLAG_GLOBAL) && hasFlag(FLAG_LOCAL)) {
				return TYPE_LOCAL_GLOBAL;
			} else if (hasFlag(FLAG_GLOBAL) && hasFlag(FLAG_LIVELY)) {
				return TYPE_GLOBAL_LIVELY;
			}	
		}
		return TYPE_GLOBAL_ONLY;
	}
}
