/*
 * Watches an edit field and opens the friend search screen when an edit keeps or grows the text
 * and StringUtils2.isMaskedBy holds for the text before and after it.
 */
package app.media;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    private String lastText;
    private Activity activity;

    public SearchTextWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Skips the check until beforeTextChanged has recorded a text.
        if (lastText == null) {
            return;
        }

        String curText = editable.toString();
        // Opens friend search when the text did not shrink and isMaskedBy holds for the old and new text.
        if (curText.length() >= lastText.length() && StringUtils2.isMaskedBy(lastText, curText)) {
            AppNavigator.openSearchMuserFriends(activity);
        }
    }
}
