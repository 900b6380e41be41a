/*
 * Shows the failed-post state as a RelativeLayout that paints its own background, inflates its
 * child layout into itself and binds two child views. showError fills those views from a Musical.
 * It loads the local frame image only when a path is present and sets a fixed failure message.
 */
package com.talnenia.musically.preview.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.io.File;

import app.media.FrescoImageHelper;
import app.media.StringUtils3;

public class PostMusicalFailedView extends RelativeLayout {

    @BindView(R.id.post_musical_frame)
    protected SimpleDraweeView mFrameImgView;

    @BindView(R.id.post_message)
    protected FontableTextView mMessageView;


    public PostMusicalFailedView(Context context) {
        // All three constructors funnel into the three-argument one, so initView runs exactly once
        // on every creation path.
        this(context, null);
    }

    public PostMusicalFailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostMusicalFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setBackgroundColor(getContext().getResources().getColor(R.color.post_complete_bg_color));
        LayoutInflater inflaterview = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this view.
        // ButterKnife.bind(this) needs that to find the bound ids.
        inflaterview.inflate(R.layout.view_musical_post_failed, this, true);
        // This must come after inflate, or the required ids would not yet exist and the binding
        // would fail.
        ButterKnife.bind(this);
    }

    /**
     * A null musical leaves the view unchanged. A musical with a blank frame path still gets the
     * failure message, but no image is loaded.
     */
    public void showError(Musical musical) {
        if (null != musical) {
            if (StringUtils3.isNotBlank(musical.getLocalFrameUrl())) {
                // The frame path is treated as a file system path and turned into a file URI
                // before it is handed to the image helper.
                FrescoImageHelper.loadUriWhenMeasured(Uri.fromFile(new File(musical.getLocalFrameUrl())), mFrameImgView);
            }
            mMessageView.setText(R.string.post_upload_failed_message);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
