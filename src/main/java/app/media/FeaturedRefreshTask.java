/*
 * Timer task that, on each run, posts a refresh event for the featured feed through the event bus,
 * but only while its fragment still exists, shows no fresh-items text and has a non-empty list.
 */
package app.media;

import com.talnenia.musically.unlogin.fragment.UnLoginFeedsFeatureFragment;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class FeaturedRefreshTask extends TimerTask {
	
	/**
	 * Weak so a scheduled timer does not keep the fragment in memory; get() returns null once it
	 * is collected.
	 */
	private WeakReference<UnLoginFeedsFeatureFragment> fragmentRef;

	public FeaturedRefreshTask(UnLoginFeedsFeatureFragment fragment) {
		this.fragmentRef = new WeakReference<UnLoginFeedsFeatureFragment>(fragment);
	}
	
    @Override
    public void run() {
    	UnLoginFeedsFeatureFragment fragment = fragmentRef.get();
    	if (fragment != null && !fragment.isFreshTextShown() && !fragment.getMusicalList().isEmpty()) {
    		EventBus.getInstance().post(new OptionItem("monitor_key_refresh_featured"));
    	}
    }
}
