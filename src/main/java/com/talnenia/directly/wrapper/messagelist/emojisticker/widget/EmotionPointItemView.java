/*
 * A single page-indicator dot. It inflates its own layout, finds the dot view once in initViews,
 * and setIsSelected swaps the dot's background between the chosen and unchosen gray circle
 * drawables.
 */
package com.talnenia.directly.wrapper.messagelist.emojisticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;
import com.talnenia.directly.wrapper.R;

public class EmotionPointItemView extends BaseItemView {
    private View pointView;

    public EmotionPointItemView(Context context) {
        super(context);
    }

    public EmotionPointItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_im_widget_emotionpoint_itemview;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pointView = this.findViewById(R.id.view_point);
    }

    /**
     * pointView is only found in initViews, so this needs initViews to have run first. Only the
     * background changes; size and visibility stay as the layout sets them.
     */
    public void setIsSelected(boolean isSelected){
        if(isSelected){
            pointView.setBackgroundResource(R.drawable.chat_im_circle_choosen_gray);
        }else {
            pointView.setBackgroundResource(R.drawable.chat_im_circle_unchoosen_gray);
        }
    }
}
