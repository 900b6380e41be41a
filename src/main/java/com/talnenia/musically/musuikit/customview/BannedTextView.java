package com.talnenia.musically.musuikit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;

/**
 * The notice shown where banned content is met. The current type picks its text: 0 when posting,
 * 1 when choosing a track, 2 (the default) the sign over a banned video.
 */
public class BannedTextView extends TextView {

    public static final int TYPE_POST = 0;

    public static final int TYPE_CHOOSE_TRACK = 1;

    public static final int TYPE_SIGN = 2;

    public BannedTextView(Context context) {
        super(context);
        setCurrentType(TYPE_SIGN);
    }

    public BannedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCurrentType(TYPE_SIGN);
    }

    public BannedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCurrentType(TYPE_SIGN);
    }

    public void setCurrentType(int type) {
        switch (type) {
            case TYPE_POST:
                setText(R.string.banned_dialog_mainstr_whenpost);
                break;
            case TYPE_CHOOSE_TRACK:
                setText(R.string.banned_dialog_mainstr_whenchoosetrack);
                break;
            default:
                setText(R.string.banned_sign_view_str);
                break;
        }
    }
}
