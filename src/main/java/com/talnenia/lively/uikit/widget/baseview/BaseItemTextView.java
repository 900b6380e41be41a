/*
 * Text item for a styled message list. initViews finds the value text, the root and a divider line
 * in the inflated layout, and bindItem styles and fills them from an ItemData. The style is chosen
 * by the item's span size through applyStyle, or by its view type when no span size is set. Views
 * are changed in place, so a property that a branch does not set keeps whatever an earlier bind
 * left.
 */
package com.talnenia.lively.uikit.widget.baseview;

import android.graphics.Color;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.talnenia.lively.uikit.R;
import com.talnenia.lively.uikit.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import app.media.ItemData;
import app.media.ViewStates;

public class BaseItemTextView extends BaseItemView {
    protected AvenirTextView valueView;
    protected ItemData msgItem;
    protected View lineView;
    protected View rootView;
    /**
     * Root background as inflated, kept so that styles can restore it after cases 3 and 4 replace
     * it with a color resource.
     */
    private Drawable rootBackground;

    public BaseItemTextView(Context context) {
        super(context);
    }

    public BaseItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_baseitem_textview;
    }

    @Override
    public void initViews() {
        super.initViews();
        valueView = (AvenirTextView) findViewById(R.id.tx_value);
        rootView = findViewById(R.id.root_view);
        // Captured once here, before any bind, so it is always the layout's own background.
        rootBackground = rootView.getBackground();
        lineView = findViewById(R.id.view_line);
    }

    @Override
    public void bindItem(ItemData item) {
        super.bindItem(item);
        // Resets the divider to state 3 on every bind, even for a null item; some span-size styles
        // then switch it to state 1.
        ViewStates.setViewState(lineView, 3);

        if (item != null) {
            msgItem = item;
            // Span size takes priority; the view-type branch runs only when the span size is null.
            if (msgItem.getSpanSize() != null) {
                applyStyle(msgItem.getSpanSize());
            } else {
                switch (msgItem.getViewType()) {
                    case 1:
                        // This sets the background of the item view itself, not of rootView.
                        setBackgroundColor(getResources().getColor(R.color.live_chat_msggray));
                        valueView.setGravity(Gravity.CENTER);
                        break;
                    default:
                        valueView.setBoldTypeface();
                        valueView.setTextColor(getResources().getColor(R.color.live_chat_purple));
                        valueView.setGravity(Gravity.LEFT);
                        break;
                }
            }

            // The item's data must be a String or null; any other type fails this cast.
            valueView.setText((String) item.getData());
        }
    }

    /**
     * Applies one of the span-size styles. Cases 0, 3, 4 and 5 also set the percent-based text
     * size in the value view's layout info; the other cases leave it at its previous value.
     * Unknown sizes only set left gravity, so the colors and background from an earlier style
     * stay.
     */
    public void applyStyle(int spanSize) {
        switch (spanSize) {
            case 0:
                rootView.setBackgroundDrawable(rootBackground);
                valueView.setTextColor(getResources().getColor(R.color.live_light_black));
                valueView.setGravity(Gravity.LEFT);
                ((PercentRelativeLayout.LayoutParams) valueView.getLayoutParams()).getPercentLayoutInfo().textSizePercent.percent = 0.035f;
                valueView.setBackgroundColor(Color.TRANSPARENT);

                ViewStates.setViewState(lineView, 1);
                break;
            case 1:
                rootView.setBackgroundDrawable(rootBackground);
                valueView.setTextColor(getResources().getColor(R.color.live_chat_fontgray));
                valueView.setGravity(Gravity.CENTER);
                valueView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 2:
                rootView.setBackgroundDrawable(rootBackground);
                valueView.setTextColor(getResources().getColor(R.color.live_light_black));
                valueView.setGravity(Gravity.CENTER);
                valueView.setBackgroundColor(Color.TRANSPARENT);
                valueView.setBoldTypeface();
                ViewStates.setViewState(lineView, 3);

                break;
            case 3:
            case 4:
                valueView.setTextColor(getResources().getColor(R.color.live_light_black));
                valueView.setGravity(Gravity.LEFT);
                rootView.setBackgroundResource(R.color.live_bg_friend);
                ((PercentRelativeLayout.LayoutParams) valueView.getLayoutParams()).getPercentLayoutInfo().textSizePercent.percent = 0.043f;

                ViewStates.setViewState(lineView, 1);
                break;
            case 5:
                rootView.setBackgroundDrawable(rootBackground);
                valueView.setTextColor(getResources().getColor(R.color.live_chat_fontgray));
                valueView.setGravity(Gravity.LEFT);
                ((PercentRelativeLayout.LayoutParams) valueView.getLayoutParams()).getPercentLayoutInfo().textSizePercent.percent = 0.035f;
                valueView.setBoldTypeface();
                valueView.setBackgroundColor(Color.TRANSPARENT);

                ViewStates.setViewState(lineView, 3);
                break;
            default:
                valueView.setGravity(Gravity.LEFT);
                break;
        }
    }

}
