/*
 * Watches an editable text field and, after an edit that leaves the text no shorter than before,
 * compares the old and new text with a helper; when that check passes it opens the friend-search
 * screen for a result from the given activity.
 */
package com.talnenia.musically.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.talnenia.musically.common.utils.StringHelper;

public class InputWatcher implements TextWatcher {
    /**
     * Full text captured just before each change. It stays null until the first edit, so nothing
     * can launch before then.
     */
    private String prev;
    private Activity activity;

    public InputWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        prev = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String finalString;
        if (prev != null) {
            finalString = s.toString();
            // Deletions are skipped here, so only insertions or same-length replacements reach the
            // comparison.
            if (finalString.length() >= prev.length()) {
                if (StringHelper.equalsAfterRemovingChars(prev, finalString)) {
                    ActivityLauncher.openSearchMuserFriendsForResult(activity);
                }
            }
        }
    }
}
