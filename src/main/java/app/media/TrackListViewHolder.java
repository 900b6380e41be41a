/*
 * Row in a track list with a cover frame, a name, a singer and a play-state badge. The constructor
 * inflates the layout and wires two click handlers: a tap on the frame reports an action chosen
 * from playState, and a tap elsewhere on the row reports 10. setPlayState keeps playState and the
 * badge image in step, and setListener must be called before any tap is reported.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class TrackListViewHolder extends RecyclerView.ViewHolder {

    private ChatItemListener listener;

    private AutoResizeDraweeView frame;

    private TextView nameText;

    private TextView singerText;

    private ImageView playStateIcon;

    /**
     * -1 matches none of the handled states, so the first setPlayState call with 1, 2 or 3 always
     * applies.
     */
    private int playState = -1;

    public TrackListViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_item_track_list, parent, false));
        frame = (AutoResizeDraweeView) itemView.findViewById(R.id.fimg_track_detail_frame);
        nameText = (TextView) itemView.findViewById(R.id.tx_track_detail_name);
        singerText = (TextView) itemView.findViewById(R.id.tx_track_detail_singer);
        playStateIcon = (ImageView) itemView.findViewById(R.id.iv_play_state);

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // On frame taps, state 2 (track_play image) reports 20, state 1 (track_pause
                    // image) reports 21, and 3 or -1 report nothing. The frame handles its own
                    // clicks, so they do not also reach the itemView handler.
                    if (playState == 2) {
                        listener.onItemClick(getAdapterPosition(), 20);
                    } else if (playState == 1) {
                        listener.onItemClick(getAdapterPosition(), 21);
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition() is passed on unchanged, so the listener can receive -1
                    // (RecyclerView.NO_POSITION) for a row that is being removed or is not yet
                    // laid out.
                    listener.onItemClick(getAdapterPosition(), 10);
                }
            }
        });
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public void setPlayState(int playState) {
        if (this.playState != playState) {
            this.playState = playState;
            // Clearing the animation first stops the loading rotation when the state moves away
            // from 3. A value outside 1 to 3 only clears the animation and keeps the previous
            // image.
            playStateIcon.clearAnimation();
            switch (playState) {
                case 1:
                    playStateIcon.setImageResource(R.drawable.directly_ic_track_pause);
                    break;
                case 2:
                    playStateIcon.setImageResource(R.drawable.directly_ic_track_play);
                    break;
                case 3:
                    playStateIcon.setImageResource(R.drawable.directly_ic_track_loading);
                    Animation anim = AnimationUtils.loadAnimation(playStateIcon.getContext(), R.anim.anim_auto_rorate_loading);
                    playStateIcon.startAnimation(anim);

                    break;
            }
        }
    }

    public void setFrame(String frame) {
        Object tag = this.frame.getTag();
        if (tag == null || !tag.equals(frame)) {
            this.frame.setImageURI(frame);
            this.frame.setTag(frame);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setSinger(String singer) {
        singerText.setText(singer);
    }
}
