/*
 * Text input that shows emoji codes as inline images while the user types or picks emojis. Each
 * instance owns an EmojiSpanHelper bound to itself. Once addTextWatcher is called, every change is
 * passed to the OnTextChangeListener, and each change that alters the string then triggers
 * refreshSpans, which rebuilds the image spans and puts the cursor back.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirEditText;

public class EmojiEditText extends AvenirEditText {

    public interface OnTextChangeListener {
        void onTextChange(String inputStr);
    }

    OnTextChangeListener textChangeListener;
    private EmojiSpanHelper spanHelper;
    /**
     * The last text seen by afterTextChanged; it lives on the outer view, so every watcher added
     * by addTextWatcher shares it.
     */
    private String lastText = "";

    public EmojiEditText(Context context) {
        super(context);
        initSpanHelper();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpanHelper();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpanHelper();
    }

    public void initSpanHelper() {
        spanHelper = EmojiSpanHelper
                .create(getContext())
                .setTextView(this);
    }

    public void addTextWatcher() {
        this.addTextChangedListener(new TextChangeWatcher(this));
    }

    /**
     * The helper replaces the view's text with a spanned copy, so the cursor position is saved
     * first and restored afterwards.
     */
    public void refreshSpans() {
        int orignSelectionPos = this.getSelectionStart();

        if (spanHelper != null) {
            spanHelper.refresh();
        }

        setSelection(orignSelectionPos);
    }

    public void insertEmoji(String code) {
        int mCursorPos = getSelectionStart();

        Editable editable = getEditableText();
        // With no selection (negative start) or the cursor at the end, the code is appended;
        // otherwise it goes in at the cursor, e.g. cursor 3 in "abcdef" gives "abc[smile]def".
        if (mCursorPos < 0 || mCursorPos >= editable.length()) {
            editable.append(code);
        } else {
            editable.insert(mCursorPos, code);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public class TextChangeWatcher implements TextWatcher {
        private int lastStart = -1;
        private int lastEnd = -1;

        EmojiEditText owner;

        TextChangeWatcher(EmojiEditText owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The listener also sees the change caused by refreshSpans writing the spanned text
            // back.
            if(owner != null && owner.textChangeListener != null) {
                owner.textChangeListener.onTextChange(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-apply emoji spans only when the text actually changed
            if (!lastText.equals(s.toString())) {
                // The helper's setText fires this watcher again with the same string; updating
                // lastText before refreshing turns that nested call into a no-op instead of an
                // endless loop.
                lastText = s.toString();
                owner.refreshSpans();
            }
        }
    }
}
