/*
 * Shows a conversation avatar in one, two or three image slots inflated from a layout, with a
 * separate overlay icon on top. setViewSize picks which slots are visible for a count, and setUrls
 * then routes each URL by position to the slots of that count, so the size must be set first.
 * Every slot load goes through loadImage, which keeps the last URL in the view's tag and skips a
 * reload of the same URL. setSelected and setCover act only on the overlay icon.
 */
package com.talnenia.directly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.talnenia.directly.ui.R;

import app.media.StringUtils2;

public class ConversationIcons extends RelativeLayout {
    private AutoResizeDraweeView fullView, halfLeftView, halfRightView, secondView, thirdView;
    /**
     * Last size applied by setViewSize, read by loadImageAt to map positions to slots; starts at
     * 0.
     */
    private int viewSize;
    private ImageView daddyIcon;

    public ConversationIcons(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    public ConversationIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    public ConversationIcons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        bindViews();
    }

    /**
     * Attaches the inflated children to this layout, so bindViews, which must run afterwards, can
     * find them.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_im_widget_group_chat_icons, this);
    }

    private void bindViews() {
        halfLeftView = (AutoResizeDraweeView) findViewById(R.id.img_half_left);
        halfRightView = (AutoResizeDraweeView) findViewById(R.id.img_half_right);
        secondView = (AutoResizeDraweeView) findViewById(R.id.img_second);
        thirdView = (AutoResizeDraweeView) findViewById(R.id.img_third);
        fullView = (AutoResizeDraweeView) findViewById(R.id.img_full);
        daddyIcon = (ImageView) findViewById(R.id.iv_icon_daddy);
    }

    /**
     * Returns early for an unchanged size, so because viewSize starts at 0, a first call with 0
     * keeps the layout file's visibilities. Size 2 shows both halves, size 3 the left half plus
     * the second and third slots, any other size only the full slot. Hidden slots are INVISIBLE,
     * so they keep their layout space.
     */
    public void setViewSize(int size) {
        if (viewSize == size) {
            return;
        }
        viewSize = size;
        switch (size) {
            case 0:
                fullView.setVisibility(View.VISIBLE);
                halfRightView.setVisibility(View.INVISIBLE);
                halfLeftView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                thirdView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                fullView.setVisibility(View.VISIBLE);
                halfRightView.setVisibility(View.INVISIBLE);
                halfLeftView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                thirdView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                halfRightView.setVisibility(View.VISIBLE);
                halfLeftView.setVisibility(View.VISIBLE);
                fullView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                thirdView.setVisibility(View.INVISIBLE);
                break;
            case 3:
                halfRightView.setVisibility(View.INVISIBLE);
                halfLeftView.setVisibility(View.VISIBLE);
                fullView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.VISIBLE);
                thirdView.setVisibility(View.VISIBLE);
                break;
            default:
                fullView.setVisibility(View.VISIBLE);
                halfRightView.setVisibility(View.INVISIBLE);
                halfLeftView.setVisibility(View.INVISIBLE);
                secondView.setVisibility(View.INVISIBLE);
                thirdView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A null array loads nothing, and URLs beyond the current size's slots are dropped, e.g. a
     * third URL at size 2.
     */
    public void setUrls(String[] urls) {
        for (int i = 0; urls != null && i < urls.length; ++i) {
            loadImageAt(i, urls[i]);
        }
    }

    public void loadFullImage(String url, boolean isGroupChat) {
        loadImage(fullView, url, R.drawable.directly_ic_header_placeholder);
    }

    public void showPlaceholder(boolean isGroupChat) {
        setViewSize(0);
        int place = isGroupChat ? R.drawable.directly_ic_header_placeholder
                : R.drawable.chat_im_default_user_icon;
        // Sets a local drawable without touching the tag, so the tag still holds the last loaded
        // URL.
        fullView.setImageResource(place);
    }

    private void loadImage(AutoResizeDraweeView iv, String url, int placeHolderRes) {
        // Only a URL different from the tag resets the placeholder and failure images and starts a
        // request, so binding the same URL again does not reload.
        if (!StringUtils2.isEqual(url, (String) iv.getTag())) {
            iv.setTag(url);
            GenericDraweeHierarchy hierarchy = iv.getHierarchy();
            hierarchy.setFailureImage(placeHolderRes);
            hierarchy.setPlaceholderImage(placeHolderRes);
            iv.setImageURI(url);
        }
    }

    /**
     * Position 0 goes to the full slot at sizes 0 and 1 and to the left half at sizes 2 and 3;
     * positions 1 and 2 go to the right half at size 2, or to the second and third slots at size
     * 3. Other sizes load nothing, though setViewSize shows the full slot for them.
     */
    private void loadImageAt(Integer position, String url) {
        switch (viewSize) {
            case 0:
            case 1:
                if (position == 0) {
                    loadImage(fullView, url, R.drawable.directly_ic_header_placeholder);
                }
                break;
            case 2:
                if (position == 0) {
                    loadImage(halfLeftView, url, R.drawable.chat_conversation_icons_default);
                } else if (position == 1) {
                    loadImage(halfRightView, url, R.drawable.chat_conversation_icons_default);
                }
                break;
            case 3:
                if (position == 0) {
                    loadImage(halfLeftView, url, R.drawable.chat_conversation_icons_default);
                } else if (position == 1) {
                    loadImage(secondView, url, R.drawable.chat_conversation_icons_default);
                } else if (position == 2) {
                    loadImage(thirdView, url, R.drawable.chat_conversation_icons_default);
                }
        }
    }

    /**
     * Does not call the superclass, so only the overlay icon changes state, not this layout.
     */
    @Override
    public void setSelected(boolean selected) {
        daddyIcon.setSelected(selected);
    }

    public void setCover(int cover) {
        daddyIcon.setImageResource(cover);
    }
}
