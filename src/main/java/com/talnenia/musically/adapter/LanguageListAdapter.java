/*
 * Lists Languages, with a check mark on the row whose id equals selectedId. The selection starts
 * from the language id saved in AppPrefs. getView inflates each row once, keeps its views in a
 * ViewHolder tag, and binds the title, check and separator from position tests. setSelectedId
 * redraws the list so the check moves to the new row.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.common.config.Languages;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import app.media.AppPrefs;

public class LanguageListAdapter extends MusListAdapter<Languages> {
    private int selectedId;

    public LanguageListAdapter(final Context context) {
        super(context);
        // The saved language is read only here, so later preference changes show up only through
        // setSelectedId.
        this.selectedId = AppPrefs.getInstance().getLanguageId();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        selectedId = id;
        // Redrawing makes every visible row run isSelected again against the new id.
        notifyDataSetChanged();
    }

    public boolean isSelected(final int position) {
        return selectedId == getItem(position).getId();
    }

    public boolean isLast(final int position) {
        // With five items, only position 4 counts as last, and bind hides its separator.
        return position == (getCount() - 1);
    }

    public boolean isFirst(final int position) {
        return position == 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_language_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(getItem(position).getText(), isSelected(position), isFirst(position), isLast(position));
        return view;
    }

    class ViewHolder {
        private TextView titleView;
        private ImageView checkView;
        private View separatorView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_language);
            checkView = (ImageView) view.findViewById(R.id.ic_language_selected);
            separatorView = view.findViewById(R.id.view_separator);
        }

        private void bind(String title, boolean selected, boolean isFirst, boolean isLast) {
            if (isFirst) {
                // The first row always shows the Default string instead of that language's own
                // text.
                titleView.setText(R.string.Default);
            } else {
                titleView.setText(title);
            }
            // INVISIBLE keeps the check's space so titles stay aligned, while GONE removes the
            // separator under the last row.
            checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            separatorView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }
}
