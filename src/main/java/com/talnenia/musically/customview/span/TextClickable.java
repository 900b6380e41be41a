package com.talnenia.musically.customview.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the parts of a TextView's text that match its patterns clickable. Each pattern has a type
 * that is handed to the listener with the clicked text. Without added patterns, #tags (type 0) and
 * @handles (type 1) are matched. The clicked text is the pattern's second group when it has one
 * (the tag or handle without its sign), otherwise the whole match.
 */
public class TextClickable {

    public static final int TYPE_TAG = 0;

    public static final int TYPE_MENTION = 1;

    /** A tag: group 1 is the sign, group 2 the tag name. */
    public static final Pattern TAG_PATTERN = Pattern.compile("(#)([^\\s#@]+)");

    /** A user handle: group 1 is the sign, group 2 the handle. */
    public static final Pattern MENTION_PATTERN = Pattern.compile("(@)([^\\s#@]+)");

    public static final int TYPE_URL = 2;

    /** A web link, clicked as a whole. */
    public static final Pattern URL_PATTERN = Pattern.compile("(?:https?://|www\\.)\\S+");

    private final List<Pattern> patterns = new ArrayList<>();

    private final List<Integer> types = new ArrayList<>();

    private OnTextClickListener listener;

    private Typeface typeface;

    public void addPattern(Pattern pattern, int type) {
        patterns.add(pattern);
        types.add(type);
    }

    /**
     * The listener is asked at click and draw time, so it may be set after attachTo.
     */
    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /**
     * Typeface of the clickable parts; null keeps the view's.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Puts the clickable spans on the view's current text.
     *
     * @return true when at least one part of the text matched
     */
    public boolean attachTo(TextView textView) {
        CharSequence text = textView.getText();
        if (text == null || text.length() == 0) {
            return false;
        }
        List<Pattern> usedPatterns = patterns;
        List<Integer> usedTypes = types;
        if (usedPatterns.isEmpty()) {
            usedPatterns = new ArrayList<>();
            usedTypes = new ArrayList<>();
            usedPatterns.add(TAG_PATTERN);
            usedTypes.add(TYPE_TAG);
            usedPatterns.add(MENTION_PATTERN);
            usedTypes.add(TYPE_MENTION);
        }

        SpannableString spannable = new SpannableString(text);
        boolean matched = false;
        for (int i = 0; i < usedPatterns.size(); i++) {
            Matcher matcher = usedPatterns.get(i).matcher(text);
            while (matcher.find()) {
                String clicked = matcher.groupCount() >= 2 && matcher.group(2) != null
                        ? matcher.group(2) : matcher.group();
                spannable.setSpan(new TextSpan(clicked, usedTypes.get(i)), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                matched = true;
            }
        }
        if (matched) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        return matched;
    }

    private class TextSpan extends ClickableSpan {

        private final String text;

        private final int type;

        TextSpan(String text, int type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, text, type);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            if (typeface != null) {
                ds.setTypeface(typeface);
            }
            if (listener != null) {
                listener.updateDrawState(ds);
            }
        }
    }

    public interface OnTextClickListener {

        /**
         * @param text the clicked tag, handle or match
         * @param type the type given with the pattern that matched
         */
        void onClick(View widget, String text, int type);

        /**
         * Styles the clickable parts; called when they are drawn.
         */
        void updateDrawState(TextPaint ds);
    }
}
