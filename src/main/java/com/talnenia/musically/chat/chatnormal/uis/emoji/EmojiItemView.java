/*
 * One cell of the emoji picker grid. bindItem takes an EmojiItem from the MessageItem's data,
 * gives delete keys extra percentage padding, and loads the image from the item's asset path. A
 * tap posts an EmojiEntry carrying the item's code to the default EventBus, where a subscriber
 * elsewhere receives it.
 */
package com.talnenia.musically.chat.chatnormal.uis.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.ImageLoader;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.chatnormal.uis.emoji.model.EmojiEntry;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class EmojiItemView extends BaseItemView implements View.OnClickListener{

    private EmojiItem emojiItem;
    private ImageView emojiImage;

    public EmojiItemView(Context context) {
        super(context);
    }

    public EmojiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_emoji_frame;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emojiImage = (ImageView) findViewById(R.id.img_emoji);
    }

    @Override
    public void bindItem(MessageItem item) {
        super.bindItem(item);
        // The item's data must be an EmojiItem, or this cast throws.
        emojiItem = (EmojiItem) item.getData();
        setOnClickListener(this);
        // delete
        PercentRelativeLayout.LayoutParams lp = (PercentRelativeLayout.LayoutParams) emojiImage.getLayoutParams();
        // Delete keys get small percentage padding, so their image draws a little smaller. The
        // else branch sets all four values back to zero, so a view first bound to a delete key and
        // later to an emoji loses that padding.
        if(emojiItem.isDelete()) {
            lp.getPercentLayoutInfo().paddingTopPercent.percent = 0.017f;
            lp.getPercentLayoutInfo().paddingBottomPercent.percent = 0.017f;
            lp.getPercentLayoutInfo().paddingLeftPercent.percent = 0.005f;
            lp.getPercentLayoutInfo().paddingRightPercent.percent = 0.005f;
        } else {
            lp.getPercentLayoutInfo().paddingTopPercent.percent = 0.0f;
            lp.getPercentLayoutInfo().paddingBottomPercent.percent = 0.0f;
            lp.getPercentLayoutInfo().paddingLeftPercent.percent = 0.0f;
            lp.getPercentLayoutInfo().paddingRightPercent.percent = 0.0f;
        }
        emojiImage.setLayoutParams(lp);

        // Loads from the "emoji/"-prefixed path that EmojiCodeMap gave the item.
        ImageLoader.loadImage(emojiItem.getPath(), emojiImage);
    }

    @Override
    public void onClick(View v) {
        if(emojiItem != null) {
            // Ordinary emojis are sent with type 0; delete keys get type 10086 instead. Both carry
            // the item's code.
            EmojiEntry entry = new EmojiEntry(0, emojiItem.getCode());
            if(emojiItem.isDelete()) {
                entry.setType(10086);
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(entry);
        }
    }
}
