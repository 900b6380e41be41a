/*
 * Holds one integer constant for the app_name string resource.
 */
package net.torberen.mus;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f070490;
	}
}
