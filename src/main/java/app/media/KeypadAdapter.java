/*
 * Backs a grid of keypad buttons from a list of maps, showing each map's "name" value as the key
 * label. Views are recycled through a ViewHolder that keeps the label's original background.
 * Positions 9 and 11 get the selector_key_del background, and every other position gets the saved
 * default back when a recycled view is reused there. A click reports the position index to the
 * KeyClickListener, not the label text.
 */
package app.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnenia.musically.digits.R;

import java.util.ArrayList;
import java.util.Map;

public class KeypadAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public interface KeyClickListener {
        void onKeyClick(int index);
    }

    private ArrayList<Map<String, String>> items;
    private Context context;
    private KeyClickListener listener;


    public KeypadAdapter(Context context, ArrayList<Map<String, String>> items, KeyClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Map<String, String> getEntry(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_verify_code, null);
            holder.label = (TextView) view.findViewById(R.id.btn_keys);
            holder.background = holder.label.getBackground();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.label.setText(getEntry(position).get("name"));
        if (position == 9) {
            holder.label.setBackgroundResource(R.drawable.selector_key_del);
        } else if (position == 11) {
            holder.label.setBackgroundResource(R.drawable.selector_key_del);
        } else {
            holder.label.setBackgroundDrawable(holder.background);
        }
        // The click listener is set again on every bind so a recycled view reports its current
        // position.
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyClick(position);
                }
            }
        });

        return view;
    }


    static class ViewHolder {
        TextView label;
        Drawable background;
    }
}
