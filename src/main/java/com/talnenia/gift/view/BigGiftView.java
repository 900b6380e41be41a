package com.talnenia.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.service.storage.domain.LiveGift;

import app.media.FrescoImageHelper;
import app.media.GiftDisplayManager;
import app.media.GiftSlotListener;
import app.media.ScreenUtils;

/**
 * Stand-in for the full-screen LWF animation of a big gift (type 3). The LWF engine that
 * LwfGiftView plays gifts with is native and not here, so this plain view fills the play root and
 * shows the gift's icon, its name and the sender's nickname in its middle, for DISPLAY_TIME_MS
 * from the moment it is on screen, and then hands its slot back to the listener. The time is
 * fixed: the movie's own length (LLDisplayTime in the bundle's Info.plist) needs the LWF data.
 */
public class BigGiftView extends RelativeLayout {

    static final long DISPLAY_TIME_MS = 5000;

    private SimpleDraweeView iconView;
    private TextView nameView;
    private TextView senderView;

    private GiftSlotListener listener;
    private GiftDisplayManager.GiftSlot slot;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean released;

    private final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    public BigGiftView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        int iconSize = ScreenUtils.dpToPx(160);
        iconView = new SimpleDraweeView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(20);
        nameView.setGravity(Gravity.CENTER);
        content.addView(nameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        senderView = new TextView(context);
        senderView.setTextColor(Color.WHITE);
        senderView.setGravity(Gravity.CENTER);
        content.addView(senderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    public void setListener(GiftSlotListener listener) {
        this.listener = listener;
    }

    public void bind(GiftDisplayManager.GiftSlot slot) {
        this.slot = slot;
        LiveGift gift = slot.gift.gift;
        FrescoImageHelper.loadImage(gift.icon, iconView);
        nameView.setText(gift.name);
        senderView.setText(slot.gift.user.getNickName());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The time runs from the first time the view is on screen. It is not stopped on detach,
        // so a view removed with the whole play root still frees its slot.
        if (!started) {
            started = true;
            handler.postDelayed(releaseTask, DISPLAY_TIME_MS);
        }
    }

    private void release() {
        if (released) {
            return;
        }
        released = true;
        listener.onSlotReleased(slot);
    }
}
