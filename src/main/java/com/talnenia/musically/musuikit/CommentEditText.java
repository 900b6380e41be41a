/*
 * Edit text built on the anti-spam edit text that keeps the keyboard's enter action visible. It
 * does this by clearing the no-enter-action flag from the editor info it reports.
 */
package com.talnenia.musically.musuikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.talnenia.musically.musuikit.ownfonttextview.AntiSpamEditText;

public class CommentEditText extends AntiSpamEditText {

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // When no connection is created, the editor info is left untouched.
        if (connection == null) {
            return null;
        }

        // let the keyboard show the editor's enter action
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

        return connection;
    }
}
