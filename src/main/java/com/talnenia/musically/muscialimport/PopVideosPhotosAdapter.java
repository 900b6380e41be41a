/*
 * Feeds a list of PopupBean entries to an AdapterView, one row per bean, showing its count, its
 * title and an animated cover loaded from its Uri through FrescoImageHelper. addBeans appends rows
 * and refreshes the list. getView reuses recycled rows through a ViewHolder kept in the view tag,
 * and each row's id is simply its position.
 */
package com.talnenia.musically.muscialimport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

import java.util.ArrayList;
import java.util.List;

import app.media.CollectionUtils;
import app.media.FrescoImageHelper;

public class PopVideosPhotosAdapter extends BaseAdapter {

    private List<PopupBean> beans = new ArrayList<>();
    private Context context;

    public PopVideosPhotosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Returns null instead of throwing for any position outside 0 to size-1, so getItem and
     * getView cope with stale positions.
     */
    public PopupBean getBean(int position) {
        if (position >= 0 && position < beans.size())
            return beans.get(position);
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated without a parent, and its three child views are looked up once
        // and cached in the tag. A recycled row gets that holder back from the tag and skips the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_import_videos, null);
            holder = new ViewHolder();
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopupBean bean = getBean(position);
        // A null bean from an out-of-range position leaves the row showing whatever it held
        // before.
        if (bean != null) {
            holder.count.setText(String.valueOf(bean.getCount()));
            holder.title.setText(String.valueOf(bean.getTitle()));
            FrescoImageHelper.loadUriAnimated(bean.getFirstUri(), holder.cover);
        }
        return convertView;
    }

    public void addBeans(List<PopupBean> data) {
        // Nothing is appended and no refresh fires unless CollectionUtils.isNotEmpty accepts the
        // list.
        if (CollectionUtils.isNotEmpty(data)) {
            beans.addAll(data);
            notifyDataSetChanged();
        }
    }

    static final class ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView count;

        private ViewHolder() {
        }
    }
}
