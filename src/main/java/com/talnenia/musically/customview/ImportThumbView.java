/*
 * A grid cell showing a musical's thumbnail with a selection marker. bindMusical picks a frame URL
 * and loads it unless that same URL is already shown. It then copies the entry at position from
 * the caller's selections list onto the marker, and installs a click listener that flips the
 * marker and reports the position to the OnCheckListener. This view only reads the selections
 * list; any update to it is left to the listener.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.network.retrofitmodel.response.MusicalBean;

import java.util.List;

import app.media.FrescoImageHelper;
import app.media.StringUtils2;
import app.media.StringUtils3;

public class ImportThumbView extends FrameLayout {

    private SimpleDraweeView thumbView;
    private View selectedView;
    private OnCheckListener checkListener;

    public ImportThumbView(Context context) {
        super(context);
        initViews();
    }

    public ImportThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_item_import_thumb, this);
        thumbView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        selectedView = findViewById(R.id.cb_selected);
    }

    public void bindMusical(final Musical musical, final int position, final List<Boolean> selections) {
        String url;
        // URL order: the WebP frame first, then the first frame, then the local frame when both of
        // those are blank.
        if (!StringUtils2.isBlank(musical.getWebPFrameUrl())) {
            url = musical.getWebPFrameUrl();
        } else {
            url = musical.getFirstFrameUrl();
        }
        if (StringUtils2.isBlank(url)) {
            url = musical.getLocalFrameUrl();
        }
        // The tag holds the URL last loaded, so rebinding with the same URL does not restart the
        // animated load. A blank URL leaves the previous image and tag in place.
        if (thumbView.getTag() == null || !thumbView.getTag().equals(url)) {
            if (!StringUtils3.isBlank((CharSequence) url)) {
                thumbView.setTag(url);
                FrescoImageHelper.loadUriAnimated(Uri.parse(url), thumbView);
            }
        }
        // A null entry leaves the marker as it was. position must lie within selections, or get
        // throws.
        Boolean isChecked = selections.get(position);
        if (isChecked != null) {
            selectedView.setSelected(isChecked);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read again at click time. If the listener does not write the new
                // value back into selections, every click sets the marker to the same flipped
                // value.
                Boolean isChecked = selections.get(position);
                if (isChecked != null) {
                    selectedView.setSelected(!isChecked);
                }
                if (checkListener != null) {
                    checkListener.onItemChecked(position);
                }
            }
        });
    }

    public void bindMusical(MusicalBean musicalBean, int position, final List<Boolean> selections) {
        // Converts the bean with Musical.fromMusicalBean and reuses the main bind path.
        bindMusical(Musical.fromMusicalBean(musicalBean), position, selections);
    }

    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface OnCheckListener {
        void onItemChecked(int position);
    }
}
