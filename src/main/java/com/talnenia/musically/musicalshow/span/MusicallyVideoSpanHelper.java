package com.talnenia.musically.musicalshow.span;

import android.content.Context;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.musservice.domain.Musical;

import app.media.MusicalActionCallback;
import app.media.TypefaceManager;

/**
 * Routes each action to the handler stored under its position key: 1 is SpanNormal, 2 is
 * SpanRecommend. The position must be one of these keys.
 */
public class MusicallyVideoSpanHelper implements MusicalActionCallback {

    private SparseArray<MusicalActionCallback> spanHandlers;

    public MusicallyVideoSpanHelper(Context context) {
        spanHandlers = new SparseArray<>();
        spanHandlers.put(1, new SpanNormal(context));
        spanHandlers.put(2, new SpanRecommend(context));
    }

    /**
     * onMusicalAction runs first so the handler holds the musical before any span is clicked. Span
     * type 1 goes to text, 0 to URL, anything else to path.
     */
    public void bindClickable(final int position, TextView textView, Musical musical) {
        onMusicalAction(position, musical);
        TextClickable textClickable = new TextClickable();
        textClickable.attachTo(textView);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int type) {
                if (type == 1) {
                    onTextAction(position, text);
                } else if (type == 0) {
                    onUrlAction(position, text);
                } else {
                    onPathAction(position, text);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        });
    }

    /**
     * This variant never calls onTextAction; every type other than 0 goes to onPathAction.
     */
    public void bindClickableWithTagCreate(final int position, TextView textView, Musical musical) {
        onMusicalAction(position, musical);
        TextClickable textClickable = new TextClickable();
        textClickable.setTypeface(TypefaceManager.getInstance().getRegular());
        textClickable.attachTo(textView);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int type) {
                if (type == 0) {
                    onUrlAction(position, text);
                } else {
                    onPathAction(position, text);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(TypefaceManager.getInstance().getSemiBold());
                ds.setFakeBoldText(true);
            }
        });
    }

    /**
     * Both handlers get the listener because either one may be picked by position.
     */
    @Override
    public void setPlayerListener(MusicallyVideoView.UnLoginListener listener) {
        getSpan(1).setPlayerListener(listener);
        getSpan(2).setPlayerListener(listener);
    }

    @Override
    public void onMusicalAction(int position, Musical musical) {
        getSpan(position).onMusicalAction(position, musical);
    }

    @Override
    public void onTextAction(final int position, String caption) {
        getSpan(position).onTextAction(position, caption);
    }

    @Override
    public void onUrlAction(final int position, String caption) {
        getSpan(position).onUrlAction(position, caption);
    }

    @Override
    public void onPathAction(final int position, String caption) {
        getSpan(position).onPathAction(position, caption);
    }

    /**
     * SparseArray gives null for any key other than 1 or 2.
     */
    private MusicalActionCallback getSpan(int position) {
        return spanHandlers.get(position);
    }
}
