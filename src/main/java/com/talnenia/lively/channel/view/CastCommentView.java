package com.talnenia.lively.channel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.media.FrescoImageHelper;
import app.media.ScreenUtils;
import app.media.StringUtils2;

/**
 * One comment as a danmaku line shows it: the author's avatar, handle and text. The danmaku
 * managers draw it into a bitmap for each comment.
 */
public class CastCommentView extends LinearLayout {

    private final SimpleDraweeView avatarView;
    private final TextView handleView;
    private final TextView textView;

    public CastCommentView(Context context) {
        this(context, null);
    }

    public CastCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenUtils.dpToPx(24);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(size, size));
        handleView = new TextView(context);
        handleView.setPadding(ScreenUtils.dpToPx(4), 0, ScreenUtils.dpToPx(4), 0);
        handleView.setTextColor(0xFFFFD54F);
        addView(handleView);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
    }

    public void setComment(String icon, String handle, String text) {
        avatarView.setVisibility(StringUtils2.isEmpty(icon) ? GONE : VISIBLE);
        if (!StringUtils2.isEmpty(icon)) {
            FrescoImageHelper.loadImage(icon, avatarView);
        }
        handleView.setText(handle);
        textView.setText(text);
    }
}
