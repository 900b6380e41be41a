/*
 * Chat item holder that formats a not-friend tip around the given text and makes the part matching
 * a filter string clickable.
 */
package app.media;

import android.text.TextPaint;
import android.view.View;

import com.talnenia.musically.customview.span.TextClickable;

import com.talnenia.directly.ui.R;

import java.util.regex.Pattern;

public class NotFriendTipHolder extends ActionTextViewHolder {

    public NotFriendTipHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setText(String text) {
        // The caller's text is inserted into the chat_im_not_friend_and_add format string before
        // the base class displays it.
        super.setText(String.format(contentText.getResources().getString(R.string.chat_im_not_friend_and_add),
                text));

        TextClickable helper = new TextClickable();
        // The filter resource is compiled as a regular expression, so regex characters in it act
        // as syntax. Matched text is drawn bold in the special colour, and clicks on it go to
        // clickListener.
        helper.addPattern(Pattern.compile("" + contentText.getResources().getString(R.string.chat_im_not_friend_and_add_filter)), 0);
        helper.attachTo(contentText);
        helper.setOnTextClickListener(new TextClickable.OnTextClickListener() {
            @Override
            public void onClick(View view, String clickText, int startPosition) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setFakeBoldText(true);
                ds.setColor(contentText.getResources().getColor(R.color.directly_text_special));
            }
        });
    }
}
