/*
 * Shows a sent song message with a title, an artist, a sharp icon image, a blurred copy of that
 * image as the cover, and a play-state badge. inflateContent fills the ViewStub, assigns the
 * fields, including the statusIcon and resendButton declared in BaseSendMessageHolder, and wires
 * three handlers that report to the inherited listener. playState links setPlayState, which
 * changes the badge, to the icon's click handler, which uses it to choose the action code it
 * reports.
 */
package app.media;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class SongSendViewHolder extends BaseSendMessageHolder {

    private TextView titleText;

    private TextView artistText;

    private AutoResizeDraweeView cover;

    private AutoResizeDraweeView icon;

    private ImageView playIcon;

    /**
     * Starts at 1, the state with the badge hidden. setPlayState skips a call that repeats the
     * current state, so a first call with 1 leaves playIcon as the layout defines it.
     */
    private int playState = 1;

    public SongSendViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void inflateContent(ViewStub stub) {
        stub.setLayoutResource(R.layout.chat_im_item_message_song_send);
        View view = stub.inflate();
        View songGroup = view.findViewById(R.id.prl_song_group);
        cover = (AutoResizeDraweeView) view.findViewById(R.id.sdv_cover);
        icon = (AutoResizeDraweeView) view.findViewById(R.id.sdv_icon);
        titleText = (TextView) view.findViewById(R.id.atv_title);
        artistText = (TextView) view.findViewById(R.id.atv_artist);
        statusIcon = (IconTextView) view.findViewById(R.id.view_status);
        resendButton = view.findViewById(R.id.btn_resend);
        playIcon = (ImageView) view.findViewById(R.id.iv_play);
        songGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are dropped while there is no listener or getAdapterPosition() is negative.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemClick(getAdapterPosition(), 2);
                }
            }
        });
        songGroup.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returns true only when the press was reported, so a press that is not reported
                // is left unconsumed.
                if (listener != null && getAdapterPosition() > -1) {
                    listener.onItemLongClick(getAdapterPosition(), 2);
                    return true;
                }
                return false;
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Icon taps are routed by playState: 1 reports 2, the same code as a tap on the
                // song group; 2 (pause image shown) reports 21; 3 (play image shown) reports 20; 4
                // and any other value report nothing.
                if (listener == null || getAdapterPosition() < 0) return;
                switch (playState) {
                    case 1:
                        listener.onItemClick(getAdapterPosition(), 2);
                        break;
                    case 2:
                        listener.onItemClick(getAdapterPosition(), 21);
                        break;
                    case 3:
                        listener.onItemClick(getAdapterPosition(), 20);
                        break;
                }
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setArtist(String artist) {
        artistText.setText(artist);
    }

    public void setCover(String cover) {
        // null is turned into an empty string so that it can be compared with the tag and stored
        // as the tag. After that, a second null call matches the stored value and loads nothing.
        if (cover == null) cover = "";
        Object tag = icon.getTag();
        // The tag remembers the last URL loaded, so rebinding a recycled holder with the same
        // cover skips both loads. For example, setCover("a") loads, a second setCover("a") returns
        // without work, and setCover("b") loads again.
        if (tag == null || !tag.equals(cover)) {
            icon.setImageURI(cover);
            loadBlurredCover(cover);
            icon.setTag(cover);
        }
    }

    public void setPlayState(int state) {
        if (playState != state) {
            playState = state;
            // Cases 1 to 3 first clear any rotation left from state 4. Case 1 hides the badge with
            // INVISIBLE, which keeps its space in the layout. Values outside 1 to 4 are stored but
            // leave the badge unchanged.
            switch (state) {
                case 1:
                    playIcon.clearAnimation();
                    playIcon.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    playIcon.clearAnimation();
                    playIcon.setImageResource(R.drawable.directly_ic_pause);
                    playIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    playIcon.clearAnimation();
                    playIcon.setImageResource(R.drawable.directly_ic_play);
                    playIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // The LinearInterpolator gives the rotation a constant speed whatever
                    // interpolator the resource sets. The badge is made visible before
                    // startAnimation because it may still be hidden from state 1.
                    Animation anim = AnimationUtils.loadAnimation(playIcon.getContext(), R.anim.anim_auto_rorate_loading);
                    anim.setInterpolator(new LinearInterpolator());
                    playIcon.setImageResource(R.drawable.directly_ic_track_loading);
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.startAnimation(anim);
                    break;
            }
        }
    }


    /**
     * Load blurred cover.
     */
    private void loadBlurredCover(String url) {
        // The same URL loads into the cover view through the box-blur postprocessor, so the
        // background is a blurred version of the icon image.
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(18));
        cover.loadImage(builder, null);
    }
}
