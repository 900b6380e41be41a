/*
 * Tile in a staggered grid for a group video call. It shows a blurred copy of the avatar as
 * background, the avatar and name, a slot for a live video view, and a state message. setCallState
 * switches which of these are visible, setVideoView moves a supplied view into the slot, and
 * setLayoutSize sizes the tile. Tags on the icon and on itemView record the last avatar URL and
 * the attached video view, so repeated binds with the same values do no work.
 */
package app.media;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;

public class VideoCallGroupHolder extends RecyclerView.ViewHolder {

    private AutoResizeDraweeView blurBackground;
    private AutoResizeDraweeView iconImage;
    private View callingInfoGroup;
    private TextView usernameText;
    private TextView stateText;

    private RelativeLayout videoContent;

    /**
     * Starts at 1, so a first setCallState(1) changes nothing, and the visibilities from the
     * layout file stay in place.
     */
    private int state = 1;

    public VideoCallGroupHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_im_item_video_call_group, parent, false));

        blurBackground = (AutoResizeDraweeView) itemView.findViewById(R.id.ardv_blur_bg);
        iconImage = (AutoResizeDraweeView) itemView.findViewById(R.id.ardv_icon);
        callingInfoGroup = itemView.findViewById(R.id.pll_calling_info_group);
        usernameText = (TextView) itemView.findViewById(R.id.atv_username);
        stateText = (TextView) itemView.findViewById(R.id.atv_state_msg);
        videoContent = (RelativeLayout) itemView.findViewById(R.id.rl_video_content);

        blurBackground.setCanAnim(false);
    }

    public void setAvatar(String avatarUrl) {
        Object tag = iconImage.getTag();
        // The avatar and the blurred background reload together, only when the URL changes. The
        // background request runs the image through a box blur with radius 18 before it is shown.
        if (null == tag || !tag.equals(avatarUrl)) {
            iconImage.setImageURI(avatarUrl);
            iconImage.setTag(avatarUrl);

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(avatarUrl))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(18));

            blurBackground.loadImage(imageRequestBuilder, null);
        }
    }

    public void setUsername(String username) {
        usernameText.setText(username);
    }

    public void setVideoView(View videoView) {
        // itemView's tag tracks which video view is attached. Clearing it here means the next
        // non-null view is always added.
        if (null == videoView) {//clear
            videoContent.removeAllViews();
            itemView.setTag(null);
        }
        else if (null == itemView.getTag()
                || !itemView.getTag().equals(videoView)) {//new videoView

            videoContent.removeAllViews();

            // A View can have only one parent, and addView throws if it already has one, so the
            // view is first detached from the tile or container that held it.
            if (null != videoView.getParent()
                    && videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup)videoView.getParent()).removeView(videoView);
            }
            videoContent.addView(videoView);
            itemView.setTag(videoView);
        }
    }

    public void setLayoutSize(int width, int height) {
        // New params are created on every call because setFullSpan exists only on
        // StaggeredGridLayoutManager.LayoutParams. For example, a width equal to
        // ScreenUtils.getScreenWidth() spans the whole row, and any other width takes one span.
        StaggeredGridLayoutManager.LayoutParams lpw = new StaggeredGridLayoutManager.LayoutParams(width, height);
        // span the full row when as wide as the screen
        lpw.setFullSpan(width == ScreenUtils.getScreenWidth());
        itemView.setLayoutParams(lpw);
    }

    public void setCallState(int state) {
        // Repeating the current state returns without touching any view. Values other than 1 to 5
        // update this.state but match no case, so visibilities stay as they were.
        if (state != this.state) {
            this.state = state;
            switch (state) {

                case 1:// calling: show user info

                    videoContent.setVisibility(View.INVISIBLE);
                    callingInfoGroup.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.INVISIBLE);
                    break;
                case 3:// connected: show video content

                    // When connected, the caller info stays visible over the video rather than
                    // being hidden.
                    videoContent.setVisibility(View.VISIBLE);
                    callingInfoGroup.setVisibility(View.VISIBLE);
                    stateText.setVisibility(View.INVISIBLE);
                    break;
                case 4:// paused: show paused message

                    videoContent.setVisibility(View.INVISIBLE);
                    callingInfoGroup.setVisibility(View.INVISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.chat_im_video_call_paused);
                    break;
                case 2:// line busy: show busy message

                    videoContent.setVisibility(View.INVISIBLE);
                    callingInfoGroup.setVisibility(View.INVISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.chat_im_video_call_line_busy);
                    break;
                case 5:// declined: show decline message

                    videoContent.setVisibility(View.INVISIBLE);
                    callingInfoGroup.setVisibility(View.INVISIBLE);
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(R.string.chat_im_video_call_decline);
                    break;
            }
        }
    }
}
