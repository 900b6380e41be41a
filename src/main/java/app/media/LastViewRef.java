/*
 * Holds a weak reference to the last view given to setLastView, so storing it never keeps the view
 * alive; each call replaces the previous reference.
 */
package app.media;

import android.view.View;

import java.lang.ref.WeakReference;

public class LastViewRef {
	
	private static WeakReference<View> viewRef;

	public static void setLastView(View view) {
		LastViewRef.viewRef = new WeakReference<View>(view);
	}
	
    
}
