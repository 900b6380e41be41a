/*
 * A single Giphy result cell. On bind, it loads the item's display URL, skipping the load when the
 * URL matches the one in the view's tag. It then sizes the image width from the item's width and
 * height at the layout's fixed height, and records the item's vendor id under "SEEN" with the
 * session manager.
 */
package com.talnenia.directly.wrapper.messagelist.giphy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;
import com.talnenia.directly.wrapper.R;

import app.media.ChatSessionManager;
import app.media.DataItem;
import app.media.StringUtils2;

public class GiphyPreviewItemView extends BaseItemView {
    private SimpleDraweeView imageView;

    public GiphyPreviewItemView(Context context) {
        super(context);
    }

    public GiphyPreviewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_im_widget_giphy_preview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        imageView = (SimpleDraweeView)findViewById(R.id.img_giphy_display);
    }

    @Override
    public void bindData(DataItem dataItem) {
        super.bindData(dataItem);
        // A null item, or one without a value, is skipped, which leaves the previous image and
        // size in place.
        if(dataItem==null || dataItem.getValue()==null) return;

        giphy = (Giphy)dataItem.getValue();
        setGiphyUrl(giphy.getRealDisplayUrl());
        applyAspectRatio(String.valueOf(giphy.getRealDisplaySize()[0]),
                String.valueOf(giphy.getRealDisplaySize()[1]));

        // The id is recorded on every bind, so a reused view bound to the same item records it
        // again.
        ChatSessionManager.getInstance().addSticker("SEEN", giphy.getVendorInternalID());
    }

    private void setGiphyUrl(String url){
        Object tag = imageView.getTag();
        if(tag==null || !tag.equals(url)){
            imageView.setImageURI(url);
            imageView.setTag(url);
        }
    }

    /**
     * Keeps the layout height and derives the width from the ratio. For example, 480 by 240 at a
     * height of 100 gives (480/240)*100 = 200. A blank dimension makes the image square.
     */
    private void applyAspectRatio(String width, String height){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        if(StringUtils2.isBlank(width) || StringUtils2.isBlank(height)){
            params.width = params.height;
        }else {
            int widthInt = (int)((1.0f*Integer.valueOf(width))/Integer.valueOf(height)*params.height);
            params.width = widthInt;
        }
        imageView.setLayoutParams(params);
    }

    private Giphy giphy;
}
