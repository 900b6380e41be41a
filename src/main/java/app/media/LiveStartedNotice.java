/*
 * Type 6 system message whose text is the localized you-are-live string.
 */
package app.media;

import com.talnenia.lively.R;

public class LiveStartedNotice extends SystemMessage {
    private String text;
    public LiveStartedNotice() {
        super(6);
        text = EnvironmentConfig.getResources().getString(R.string.you_are_live);
    }
}
