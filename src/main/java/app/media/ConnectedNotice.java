/*
 * Type 5 system message whose text is the localized connected string, read at construction.
 */
package app.media;

import com.talnenia.lively.R;

public class ConnectedNotice extends SystemMessage {
    private String text;
    public ConnectedNotice() {
        super(5);
        text = EnvironmentConfig.getResources().getString(R.string.live_you_are_connected);
    }
}
