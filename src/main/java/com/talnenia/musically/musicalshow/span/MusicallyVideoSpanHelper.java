/*
 * Routes clicks on the spans of a musical caption to one of two handler objects, picked by an
 * integer key. The constructor registers a SpanNormal under key 1 and a SpanRecommend under key 2.
 * Every callback uses its position argument as that key, so position chooses the handler rather
 * than indexing a list. Both bind methods first store the musical in the chosen handler, then
 * attach a TextClickable whose span type picks the action.
 */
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
import app.media.TypefaceCache;

public class MusicallyVideoSpanHelper implements MusicalActionCallback {

    /**
     * Keyed by the value later passed as position. Only keys 1 and 2 are filled, and only in the
     * constructor.
     */
    private SparseArray<MusicalActionCallback> spanHandlers;

    public MusicallyVideoSpanHelper(Context context) {
        spanHandlers = new SparseArray<>();
        spanHandlers.put(1, new SpanNormal(context));
        spanHandlers.put(2, new SpanRecommend(context));
    }

    /**
     * onPostMusical runs first so the handler holds the musical before any span is clicked. Span
     * type 1 goes to text, 0 to URL, anything else to path.
     */
    public void bindClickable(final int position, TextView textView, Musical musical) {
        onPostMusical(position, musical);
        TextClickable textClickable = new TextClickable();
        textClickable.attachTo(textView);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int type) {
                if (type == 1) {
                    onPasswordSubmit(position, text);
                } else if (type == 0) {
                    onOpenUrl(position, text);
                } else {
                    onFileSaved(position, text);
                }
            }

            // Left empty, so these spans keep the paint exactly as TextClickable hands it in.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        });
    }

    /**
     * This variant never calls onPasswordSubmit; every type other than 0 goes to onFileSaved.
     */
    public void bindClickableWithTagCreate(final int position, TextView textView, Musical musical) {
        onPostMusical(position, musical);
        TextClickable textClickable = new TextClickable();
        // The regular face goes to setTypeface, while updateDrawState paints each span in the
        // medium face with fake bold.
        textClickable.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
        textClickable.attachTo(textView);
        textClickable.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View widget, String text, int type) {
                if (type == 0) {
                    onOpenUrl(position, text);
                } else {
                    onFileSaved(position, text);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(TypefaceCache.getInstance().getMediumTypeface());
                ds.setFakeBoldText(true);
            }
        });
    }

    @Override
    public void setUnLoginListener(MusicallyVideoView.UnLoginListener listener) {
        // Sent to both handlers, so whichever key handles a later click has the same listener.
        getSpan(1).setUnLoginListener(listener);
        getSpan(2).setUnLoginListener(listener);
    }

    @Override
    public void onPostMusical(int position, Musical musical) {
        getSpan(position).onPostMusical(position, musical);
    }

    @Override
    public void onPasswordSubmit(final int position, String caption) {
        getSpan(position).onPasswordSubmit(position, caption);
    }

    @Override
    public void onOpenUrl(final int position, String caption) {
        getSpan(position).onOpenUrl(position, caption);
    }

    @Override
    public void onFileSaved(final int position, String caption) {
        getSpan(position).onFileSaved(position, caption);
    }

    /**
     * Each forwarding method passes on the same position it looked up by. For example,
     * onOpenUrl(2, "x") reaches the SpanRecommend instance with position 2.
     */
    private MusicalActionCallback getSpan(int position) {
        return spanHandlers.get(position);
    }
}
