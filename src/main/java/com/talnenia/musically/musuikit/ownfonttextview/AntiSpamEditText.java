package com.talnenia.musically.musuikit.ownfonttextview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Avenir edit text that takes typed text only: pasting is refused, so a block of copied text
 * cannot be dropped into a comment in one go.
 */
public class AntiSpamEditText extends AvenirEditText {

    public AntiSpamEditText(Context context) {
        super(context);
    }

    public AntiSpamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntiSpamEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
