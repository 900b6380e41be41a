package com.talnenia.musically.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musresources.bean.FaceFilterBean;

import app.media.MusViewHolder;
import app.media.FrescoImageHelper;

/**
 * One face filter in the record screen's horizontal list: thumbnail, name, a line under the
 * selected one and a lock while the filter's resources are not installed. A tap selects it and
 * reports it to the adapter's event listener.
 */
public class FaceFiltersRecycleViewHolder extends MusViewHolder<FaceFilterBean> {

    private final SimpleDraweeView thumbnail = findView(R.id.img_timemachine_example);
    private final View selectedLine = findView(R.id.line_be_choosen);
    private final TextView name = findView(R.id.tx_effect_typename);
    private final View lock = findView(R.id.icon_lock);

    public FaceFiltersRecycleViewHolder(Context context) {
        super(context, R.layout.detailview_colorfilters);
    }

    @Override
    public void bindData(final int position, final FaceFilterBean filter) {
        super.bindData(position, filter);
        // A filter without a thumbnail (the "none" entry) shows the "none" filter icon.
        Uri uri = filter.isThumbnailUrlEmpty()
                ? Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.filter_none)
                : Uri.parse(filter.getThumbnailUrl());
        if (!uri.equals(thumbnail.getTag())) {
            FrescoImageHelper.loadUri(uri, thumbnail);
            thumbnail.setTag(uri);
        }
        name.setText(filter.getName());
        selectedLine.setVisibility(matchesType(position) ? View.VISIBLE : View.GONE);
        lock.setVisibility(filter.isThumbnailUrlEmpty() || filter.isReady() ? View.GONE : View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectedPosition(position);
                dispatchEvent(v, position, filter, "select");
            }
        });
    }
}
