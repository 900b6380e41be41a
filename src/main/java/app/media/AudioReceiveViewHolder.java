/*
 * Binds the body of a received voice-message row into the stub from BaseReceiveViewHolder, whose
 * constructor calls onInflate before this constructor body runs. A tap asks the listener for
 * action 21 while playState is 2 and 20 while it is 3, so the latest setPlayState call decides
 * what the next tap requests. setBubbleWidth scales the bubble with clip duration between minWidth
 * and maxWidth. The listener from createProgressListener moves the progress bar only while a
 * payload is set.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talnenia.directly.ui.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class AudioReceiveViewHolder extends BaseReceiveViewHolder {
    /**
     * These view fields have no initializers because onInflate assigns them during the superclass
     * constructor; an initializer such as = null would run afterwards and wipe them.
     */
    private View groupView;
    private ImageView playIcon;
    private ProgressBar progressBar;
    private FontableTextView durationText;
    private View unreadView;
    // 2: playing, 3: stopped
    private int playState = 3;

    private final int baseMinWidth = 80;
    private final int widthPerSecond = 8;
    
    public final int minWidth;
    public final int maxWidth;

    private Object payload;

    public AudioReceiveViewHolder(ViewGroup parent) {
        super(parent);

        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Example: a 1080-pixel display gives 1080 / 6 = 180, above 80, so minWidth is 180 and
        // maxWidth is 1080 - 360 = 720; a 420-pixel display gives 70, raised to 80, and maxWidth
        // 260.
        minWidth = Math.max(baseMinWidth, wm.getDefaultDisplay().getWidth() / 6);
        maxWidth = wm.getDefaultDisplay().getWidth() - minWidth * 2;
    }

    @Override
    protected void onInflate(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_audio_receive);
        View inflatedView = stub.inflate();

        groupView = inflatedView.findViewById(R.id.fl_group);
        playIcon = (ImageView) inflatedView.findViewById(R.id.img_play_icon);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress_audio_play);
        durationText = (FontableTextView) inflatedView.findViewById(R.id.tx_audio_duration);
        unreadView = inflatedView.findViewById(R.id.view_unread);

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (playState) {
                        case 2:
                            listener.onItemClick(getLayoutPosition(), 21);
                            break;
                        case 3:
                            listener.onItemClick(getLayoutPosition(), 20);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        groupView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is consumed only when a listener exists and the holder has a
                // position; otherwise returning false lets the event continue.
                if (listener != null && getLayoutPosition() > -1) {
                    listener.onItemLongClick(getLayoutPosition(), 2);
                    return true;
                }

                return false;
            }
        });
    }

    public void setDuration(String duration) {
        // A null or empty duration leaves the previously shown text in place.
        if (!TextUtils.isEmpty(duration)) {
            durationText.setText(duration);
        }
    }

    public void setBubbleWidth(float duration) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) groupView.getLayoutParams();
        // Example: a 10000 ms clip gives 80 dp, which is converted to pixels and added to
        // minWidth; the sum is capped at maxWidth.
        lp.width = Math.min(maxWidth, minWidth + durationToWidth(duration));
        groupView.setLayoutParams(lp);
    }

    /**
     * The scaled value is truncated, so 1500 ms gives 12 dp and anything under 125 ms gives 0.
     */
    private int durationToWidth(float duration) {
        // 1 second = 8dp
        return ScreenUtils.dpToPx((int) (duration / 1000f * widthPerSecond));
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setPlayState(int state) {
        // Only a change of state touches the icon; a state other than 2 or 3 is stored but leaves
        // the icon as it was, and taps then do nothing.
        if (playState != state) {
            playState = state;

            switch (playState) {
                case 2:
                    playIcon.setImageResource(R.drawable.chat_im_audio_msg_pause_blue);
                    playIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    playIcon.setImageResource(R.drawable.chat_im_audio_msg_play_blue);
                    playIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public SongHolder.SongActionListener createProgressListener() {
        return new SongHolder.SongActionListener() {
            @Override
            public void onAction(int value) {
                // Progress values are dropped while payload is null, so setPayload(null) detaches
                // this holder from further updates.
                if (payload != null) {
                    progressBar.setProgress(value);
                }
            }
        };
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setUnreadVisible(boolean show) {
        // INVISIBLE keeps the unread mark's space, so hiding it does not shift the row.
        unreadView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
