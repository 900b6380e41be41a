/*
 * Edit field that re-renders emoji with EmojiTextRenderer whenever its content becomes a different
 * string, and passes every raw text change to an optional listener. Each constructor calls init,
 * which binds the renderer to this view and registers the inner watcher. The watcher's
 * afterTextChanged compares against lastText and calls refreshEmojis only on a real difference.
 * Text added through insertEmoji goes through the same watcher path.
 */
package com.talnenia.directly.ui.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.talnenia.musically.uikit.fonttext.FontableEditTextView;

import app.media.EmojiTextRenderer;

/**
 * Extension that supports emojis
 * 输入表情专用view
 */

public class EmojiEditText extends FontableEditTextView {

    private EmojiTextRenderer emojiHelper;
    /**
     * Starts empty, so the first non-empty content always triggers a render, while clearing the
     * field back to "" after the first edit still counts as a change.
     */
    private String lastText = "";
    private OnTextChangeListener textChangeListener;

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        emojiHelper = EmojiTextRenderer.create().setTextView(this);
        addTextChangedListener(new EmojiTextWatcher());
    }

    /**
     * The cursor start is captured before rendering and set again afterwards, so the caret keeps
     * the same offset across the render.
     */
    public void refreshEmojis() {
        int selection = getSelectionStart();
        if (emojiHelper != null) {
            emojiHelper.render();
        }
        setSelection(selection);
    }

    /**
     * Text is inserted at the selection start, so a selected range is not replaced. A negative
     * selection (no cursor), or a cursor at or past the end, appends instead. For "ab", a cursor
     * at 2 appends and a cursor at 1 inserts between a and b.
     */
    public void insertEmoji(String text) {
        int selection = getSelectionStart();
        Editable editable = getEditableText();
        if (selection < 0 || selection >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(selection, text);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    class EmojiTextWatcher implements TextWatcher {
        private EmojiTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The listener gets the full current string on every change, including ones that
            // afterTextChanged later skips as unchanged.
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An identical string skips rendering, so repeated edits that end in the same text do
            // not re-render.
            if (lastText.equals(s.toString())) {
                return;
            }
            lastText = s.toString();
            refreshEmojis();
        }
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }
}
