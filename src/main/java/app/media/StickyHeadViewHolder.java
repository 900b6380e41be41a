/*
 * Header row for a sticky section. The constructor inflates the layout, and the two field
 * initializers look up its TextViews; this works because field initializers run after super(...)
 * has set itemView.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.ui.R;

public class StickyHeadViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText = (TextView) itemView.findViewById(R.id.atv_name);

    private TextView optionText = (TextView) itemView.findViewById(R.id.atv_option);

    public StickyHeadViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_sticky_head, parent, false));
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setOption(String option) {
        optionText.setText(option);
    }

    /**
     * resId is a string resource id, resolved by TextView.setText(int).
     */
    public void setOptionResId(int resId) {
        optionText.setText(resId);
    }
}
