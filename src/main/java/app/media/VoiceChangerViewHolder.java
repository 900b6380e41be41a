/*
 * Holds one filter row's play view and title and passes clicks to listener with the row's adapter
 * position and an action code chosen by mode. boundData gates progress: a listener from
 * createProgressListener moves the play view only while setData has given the row non-null data.
 * The adapter calls setData(null) on every bind and sets data again only on the selected row.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.audio.AudioPlayView;

public class VoiceChangerViewHolder extends RecyclerView.ViewHolder {

    public AudioPlayView playView;
    public TextView titleView;

    protected ChatItemListener listener;

    private Object boundData;
    /**
     * Starts at 3 and nothing shown changes it, so clicks send action 20.
     */
    private int mode = 3;

    public void setTitleVisible(boolean visible) {
        // Also empties the text, so a title set before this call is cleared.
        titleView.setText("");
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        playView.setProgress(progress);
    }

    public void resetProgress() {
        setProgress(0);
    }

    /**
     * Checks boundData on each update, so after setData(null) the returned listener stops moving
     * this row's progress.
     */
    public SongHolder.SongActionListener createProgressListener() {
        return new SongHolder.SongActionListener() {
            @Override
            public void onAction(int progress) {
                if (playView != null && boundData != null) {
                    playView.setProgress(progress);
                }
            }
        };
    }

    public void setData(Object boundData) {
        this.boundData = boundData;
    }

    public VoiceChangerViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chat_im_item_voicechanger_frame, parent, false));

        playView = (AudioPlayView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setListener is called are ignored.
                if (null != listener) {
                    switch (mode) {
                        case 2:
							listener.onItemClick(getAdapterPosition(),
                                    21);
                            break;
                        case 3:
							listener.onItemClick(getAdapterPosition(),
                                    20);
                            break;
                    }
                }
            }
        });
    }

}
