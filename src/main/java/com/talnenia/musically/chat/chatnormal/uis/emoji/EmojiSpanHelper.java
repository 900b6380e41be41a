/*
 * Finds bracketed emoji codes in a TextView's text and replaces them with EmojiImageSpan images.
 * refresh copies the text, removes the old emoji spans, and collects every match that EmojiCodeMap
 * knows. It then attaches image spans sized from the screen width and writes the result back with
 * setText. The lookup uses EmojiCodeMap's static table, so no code is recognised until
 * buildEmojiList has filled it.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.talnenia.chatsdk.chat.common.utils.AssetDrawableLoader;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.lively.common.util.DeviceDimens;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanHelper {
    /**
     * Matches one bracket pair with no brackets inside, e.g. "[smile]" in "hi [smile]!"; in
     * "[[smile]" only "[smile]" matches.
     */
    private static String patternSource = "\\[([^\\[\\]]+)\\]";
    private static final Pattern emojiPattern = Pattern.compile(patternSource);

    private Pattern pattern = emojiPattern;
    private TextView textView;
    private boolean singleEmojiOnly = false;
    private Context context;

    private EmojiSpanHelper(Context context) {
        this.context = context;
    }

    public static EmojiSpanHelper create(Context context) {
        return new EmojiSpanHelper(context);
    }

    public EmojiSpanHelper setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public EmojiSpanHelper setSingleEmojiOnly(boolean singleEmojiOnly) {
        this.singleEmojiOnly = singleEmojiOnly;
        return this;
    }

    public void refresh() {
        // Without a view or with empty text, nothing is matched and the text is left untouched.
        if (textView == null || textView.getText().length() == 0) {
            return;
        }

        replaceEmojis();
    }

    protected void replaceEmojis() {
        Spannable span = new SpannableString(textView.getText());

        // Removing earlier emoji spans keeps a second refresh from stacking a new span on top of
        // the old one at the same range.
        EmojiImageSpan[] spans = span.getSpans(0, textView.getText().length(), EmojiImageSpan.class);
        for (EmojiImageSpan span1 : spans) {
            span.removeSpan(span1);
        }

        List<EmojiItem> matchItems = new LinkedList<>();

        Matcher matcher = pattern.matcher(span);
        while (matcher.find()) {
            // group(0) keeps the brackets, which matches EmojiCodeMap's keys; codes missing from
            // the map, e.g. "[foo]", get a null path and stay as plain text.
            String value = matcher.group(0);

            if (!MentionUtils.isBlank(value)) {
                String assetPath = EmojiCodeMap.getEmojiPath(value);
                if (!MentionUtils.isBlank(assetPath)) {
                    EmojiItem current = new EmojiItem();
                    current.setPath(assetPath);
                    current.setRange(matcher.start(), matcher.end());
                    current.setCode(value);
                    matchItems.add(current);
                }
            }
        }

        applySpans(matchItems, span);
    }

    private void applySpans(List<EmojiItem> items, Spannable text) {
        if (!items.isEmpty()) {
            double scale = 0.06;
            if (!items.isEmpty()) {
                // Single-emoji mode: text "[cool]" (6 chars) with one 6-char match gives 6 - 6 =
                // 0, so the background is removed and the image grows to 14% of the screen width
                // instead of 6%.
                if (items.size() == 1 && singleEmojiOnly && textView.getText().length() - items.get(0).getCode().length() == 0) {
                    // Only one emoji and no other text
                    textView.setBackground(null);
                    scale = 0.14;
                }
                for (EmojiItem item : items) {

                    Drawable d = loadDrawable(item);
                    if (d != null && textView != null) {
                        // Images are square; on a 1080 px wide screen, 0.06 gives 64 px and 0.14
                        // gives 151 px.
                        d.setBounds(0, 0, (int) (DeviceDimens.getScreenWidth() * scale), (int) (DeviceDimens.getScreenWidth() * scale));
                        EmojiImageSpan emojiSpan = new EmojiImageSpan(d);
                        text.setSpan(emojiSpan, item.getStart(), item.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                if (textView != null) {
                    // In an EmojiEditText this setText fires its text watchers again.
                    textView.setText(text);
                }
            }
        }
    }

    private Drawable loadDrawable(EmojiItem item) {
        return AssetDrawableLoader.loadAssetDrawable(item.getPath());
    }
}
