package com.talnenia.musically.musuikit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * An input that reports the delete key to a listener: onBackSpace when it is pressed on empty
 * text (nothing left to delete, so the caller can delete something of its own), and
 * onBackSpaceEmpty when it deletes the last character. Soft keyboards that delete through the
 * input connection instead of sending the key are reported the same way.
 */
public class DetectDeleteEditText extends EditText {

    private BackSpaceListener backSpaceListener;

    public DetectDeleteEditText(Context context) {
        super(context);
    }

    public DetectDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackSpaceListener(BackSpaceListener backSpaceListener) {
        this.backSpaceListener = backSpaceListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null ? null : new DeleteInputConnection(connection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || backSpaceListener == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (length() == 0) {
            backSpaceListener.onBackSpace();
            return super.onKeyDown(keyCode, event);
        }
        boolean handled = super.onKeyDown(keyCode, event);
        if (length() == 0) {
            backSpaceListener.onBackSpaceEmpty();
        }
        return handled;
    }

    /**
     * Turns a one-character delete before the cursor into a delete key press, so onKeyDown sees
     * it.
     */
    private class DeleteInputConnection extends InputConnectionWrapper {

        DeleteInputConnection(InputConnection target) {
            super(target, true);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface BackSpaceListener {

        void onBackSpace();

        void onBackSpaceEmpty();
    }
}
