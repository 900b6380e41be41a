/*
 * A single emoji cell. Each constructor inflates the layout from getLayoutResId into this view and
 * then calls initViews to look up the emoji image, which getEmojiIcon returns. Subclasses can
 * override both hooks; they run inside this constructor.
 */
package com.talnenia.directly.ui.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class EmojiItemView extends PercentRelativeLayout {

    private AutoResizeDraweeView emojiIcon;

    public EmojiItemView(Context context) {
        super(context);
        inflateLayout();
        initViews();
    }

    public EmojiItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        initViews();
    }

    /**
     * A zero id inflates nothing, and initViews then finds no image, leaving emojiIcon null.
     */
    private void inflateLayout() {
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(layoutResId, this);
        }
    }

    protected int getLayoutResId() {
        return R.layout.chat_im_item_emoji_frame;
    }

    protected void initViews() {
        emojiIcon = (AutoResizeDraweeView) this.findViewById(R.id.img_emoji);
    }

    public AutoResizeDraweeView getEmojiIcon() {
        return emojiIcon;
    }

    /**
     * Only the stored reference is replaced; the view hierarchy keeps whatever image view was
     * inflated.
     */
    public void setEmojiIcon(AutoResizeDraweeView emojiIcon) {
        this.emojiIcon = emojiIcon;
    }
}
