/*
 * Row in a track tag list. The constructor inflates the layout and finds the cover, the name and
 * the top spacer, and a tap on the cover reports action 10 with getAdapterPosition() once
 * setListener has supplied a listener.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class TrackTagViewHolder extends RecyclerView.ViewHolder {

    private ChatItemListener listener;

    private AutoResizeDraweeView cover;

    private TextView nameText;

    private View topSpace;

    public TrackTagViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_track_tag_list, parent, false));
        cover = (AutoResizeDraweeView) itemView.findViewById(R.id.ardv_cover);
        nameText = (TextView) itemView.findViewById(R.id.atv_name);
        topSpace = itemView.findViewById(R.id.space_top);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), 10);
                }
            }
        });
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public void setCover(String cover) {
        Object tag = this.cover.getTag();
        // The tag holds the last URL loaded, so rebinding with the same cover does not reload. A
        // null URL with a null tag still takes the load branch.
        if (tag == null || !tag.equals(cover)) {
            this.cover.setImageURI(cover);
            this.cover.setTag(cover);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setTopSpaceVisible(boolean visible) {
        // GONE removes the spacer from the layout instead of leaving blank space.
        topSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
