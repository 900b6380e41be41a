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
 * Stand-in for the LWF animation of a small gift (every type but 3). The LWF engine that
 * LwfGiftView plays gifts with is native and not here, so this plain view shows the gift's icon,
 * its name and the sender's nickname inside the display area that GiftDisplayManager sets, for
 * DISPLAY_TIME_MS from the moment it is on screen, and then hands its slot back to the listener.
 * The time is fixed: the movie's own length (LLDisplayTime in the bundle's Info.plist) needs the
 * LWF data.
 */
public class LittleGiftView extends RelativeLayout {

    static final long DISPLAY_TIME_MS = 3000;

    private final long displayTimeMs;
    private LinearLayout content;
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

    public LittleGiftView(Context context) {
        this(context, 60, 0, DISPLAY_TIME_MS);
    }

    /**
     * An icon of iconDp, the name in nameTextSize sp (0 keeps the default), shown for displayTimeMs.
     */
    protected LittleGiftView(Context context, int iconDp, float nameTextSize, long displayTimeMs) {
        super(context);
        this.displayTimeMs = displayTimeMs;

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        int iconSize = ScreenUtils.dpToPx(iconDp);
        iconView = new SimpleDraweeView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setGravity(Gravity.CENTER);
        if (nameTextSize > 0) {
            nameView.setTextSize(nameTextSize);
        }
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

    /**
     * The gift is shown centred in an area of this width and height.
     */
    public void setPositions(int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        content.setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The time runs from the first time the view is on screen. It is not stopped on detach,
        // so a view removed with the whole play root still frees its slot.
        if (!started) {
            started = true;
            handler.postDelayed(releaseTask, displayTimeMs);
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
