/*
 * Adds getIntent, returning an Android Intent, to Provider.
 */
package app.media;

import android.content.Intent;

public interface IntentProvider extends Provider {
	public Intent getIntent();
}
