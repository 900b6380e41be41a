/*
 * Binds the body of a sent voice-message row into a stub for BaseSendMessageHolder, also filling
 * that superclass's status icon and resend button from the inflated layout. Taps ask the listener
 * for action 21 while playState is 2 and 20 while it is 3, and long presses report 2. The bubble
 * widens with clip duration between minWidth and maxWidth. setSendingState hides the player
 * controls while the message is in flight.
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

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

public class AudioSendViewHolder extends BaseSendMessageHolder {
    private View groupView;
    private ImageView playIcon;
    private ProgressBar progressBar;
    private FontableTextView durationText;
    // 2: playing, 3: stopped
    private int playState = 3;

    private final int minWidth;
    private final int maxWidth;

    private Object payload;

    public AudioSendViewHolder(ViewGroup parent) {
        super(parent);

        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The lower bound is a sixth of the display width in pixels but never under 80, and
        // maxWidth leaves twice that free; at 1080 pixels this gives 180 and 720.
        minWidth = Math.max(80, wm.getDefaultDisplay().getWidth() / 6);
        maxWidth = wm.getDefaultDisplay().getWidth() - minWidth * 2;
    }

    @Override
    protected void inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_audio_send);
        View inflatedView = stub.inflate();

        groupView = inflatedView.findViewById(R.id.fl_group);
        // statusIcon and resendButton are inherited fields that this method fills from the send
        // layout.
        statusIcon = (IconTextView) inflatedView.findViewById(R.id.view_status);
        resendButton = inflatedView.findViewById(R.id.btn_resend);

        playIcon = (ImageView) inflatedView.findViewById(R.id.img_play_icon);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress_audio_play);
        durationText = (FontableTextView) inflatedView.findViewById(R.id.tx_audio_duration);

        groupView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press is consumed only with a listener and a valid position; otherwise
                // false passes it on.
                if (listener != null && getLayoutPosition() > -1) {
                    listener.onItemLongClick(getLayoutPosition(), 2);
                    return true;
                }

                return false;
            }
        });
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code sent is read from playState at tap time, so it follows the latest
                // setPlayState call; other states send nothing.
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
    }

    public SongHolder.SongActionListener createProgressListener() {
        return new SongHolder.SongActionListener() {
            @Override
            public void onAction(int value) {
                // A null payload makes this listener ignore progress values.
                if (payload != null) {
                    progressBar.setProgress(value);
                }
            }
        };
    }

    public void setDuration(String duration) {
        // Null or empty text keeps the previous duration on screen.
        if (!TextUtils.isEmpty(duration)) {
            durationText.setText(duration);
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setBubbleWidth(float duration) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) groupView.getLayoutParams();
        // Example: a 4000 ms clip gives 32 dp, converted to pixels and added to minWidth; a clip
        // long enough to pass maxWidth stops growing there.
        lp.width = Math.min(maxWidth, minWidth + durationToWidth(duration));
        groupView.setLayoutParams(lp);
    }

    /**
     * Truncation to int means 8 dp per whole 125 ms, so 900 ms gives 7 dp.
     */
    private int durationToWidth(float duration) {
        // 1 second = 8dp
        return ScreenUtils.dpToPx((int) (duration / 1000f * 8));
    }

    public void setPlayState(int state) {
        // Unlike the received holder, a state change here swaps only the white icon image and
        // leaves its visibility to setSendingState.
        if (playState != state) {
            playState = state;

            switch (playState) {
                case 2:
                    playIcon.setImageResource(R.drawable.chat_im_audio_msg_pause_white);
                    break;
                case 3:
                    playIcon.setImageResource(R.drawable.chat_im_audio_msg_play_white);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setSendingState(boolean show) {
        // While sending, the icon and duration keep their space but the progress bar leaves the
        // layout; passing false restores all three but does not undo the hideStatus and setTime
        // calls.
        playIcon.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(show ? View.GONE : View.VISIBLE);
        durationText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            hideStatus();
            setTime("");
        }
    }
}
