/*
 * Replaces bracketed emoji keywords in a TextView's text with inline images loaded from app
 * assets. Configure it with create, setTextView and setEnlargeSingle, then call render. render
 * returns early when there is no view or no text, and otherwise runs parseEmojis. parseEmojis
 * strips earlier emoji spans, finds each bracketed token that EmojiTable knows and passes the
 * matches to applySpans. applySpans sizes each drawable from the screen width and sets the
 * spannable back on the view.
 */
package app.media;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base emoji render class to render emoji text
 */
public class EmojiTextRenderer {

    /**
     * Matches "[", then one or more characters that are not brackets, then "]"; group 0 is the
     * whole token with its brackets, for example "[smile]" in "hi [smile]".
     */
    private static String emojiRegex = "\\[([^\\[\\]]+)\\]";
    private static final Pattern emojiPattern = Pattern.compile(emojiRegex);

    private Pattern pattern = emojiPattern;
    private TextView textView;

    /**
     * Switch for indicating that we want the emoji to be enlarged if the whole message
     * is singular emoji
     */
    private boolean enlargeSingle = false;

    public static EmojiTextRenderer create() {
        return new EmojiTextRenderer();
    }

    public EmojiTextRenderer setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public EmojiTextRenderer setEnlargeSingle(boolean enlargeSingle) {
        this.enlargeSingle = enlargeSingle;
        return this;
    }

    public void render() {
        if (this.textView == null) {
            return;
        }

        if (textView.getText().length() == 0) {
            // TextView text is empty
            return;
        }

        // Parse emoji images
        parseEmojis();
    }


    protected void parseEmojis() {
        // Removing the old emoji spans first keeps a second render from stacking new spans over
        // the same ranges.
        SpannableString spannable = new SpannableString(textView.getText());
        EmojiImageSpan[] spans = spannable.getSpans(0, textView.getText().length(), EmojiImageSpan.class);
        for (EmojiImageSpan span : spans) {
            spannable.removeSpan(span);
        }

        List<EmojiMatch> emojis = new LinkedList<>();
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            String code = matcher.group(0);
            if (StringUtils2.isBlank(code)) {
                continue;
            }
            // A token missing from EmojiTable, such as "[hello]", gives null and is skipped, so it
            // stays as typed.
            String path = EmojiTable.findAssetPath(code);
            if (StringUtils2.isBlank(path)) {
                continue;
            }
            EmojiMatch emoji = new EmojiMatch();
            emoji.setCode(path);
            emoji.setRange(matcher.start(), matcher.end());
            emoji.setText(code);
            emojis.add(emoji);
        }

        applySpans(emojis, spannable);
    }

    /**
     * End of public methods
     */
    private void applySpans(List<EmojiMatch> emojis, Spannable spannable) {
        if (emojis.isEmpty()) return;
        // Each emoji is a square 6% of the screen width, for example 64 px on a 1080 px screen. A
        // text that is exactly one emoji, with enlargeSingle on, uses 14% (151 px) and also loses
        // the view's background.
        double radio = 0.06;
        if (!emojis.isEmpty()) {
            if (emojis.size() == 1 && enlargeSingle &&
                    (textView.getText().length() - emojis.get(0).getText().length() == 0)) {
                textView.setBackground(null);
                radio = 0.14;
            }
            for (EmojiMatch emoji : emojis) {
                Drawable drawable = loadDrawable(emoji);

                // An asset that fails to load leaves its token as plain text, while the other
                // emojis still get spans.
                if (drawable != null && textView != null) {
                    drawable.setBounds(0, 0, (int) (ScreenUtils.getScreenWidth() * radio), (int) (ScreenUtils.getScreenWidth() * radio));
                    ImageSpan imageSpan = new EmojiImageSpan(drawable);
                    spannable.setSpan(imageSpan, emoji.getStart(), emoji.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (textView != null) {
                textView.setText(spannable);
            }
        }
    }

    private Drawable loadDrawable(EmojiMatch emoji) {
        Drawable drawable = null;

        try {
            try (InputStream inputs =
                AppGlobals.getContext().getAssets().open(emoji.getKeyword())) {
                drawable = Drawable.createFromStream(inputs, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return drawable;
    }
}
