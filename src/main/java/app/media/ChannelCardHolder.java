/*
 * Channel card in a RecyclerView list. It fills the full width, is half the stored screen width
 * tall, shows a fixed drawable as its default cover and opts into preview. A click is logged with
 * the given user id. It then either shows EmptyChannelDialog or hands off to ChannelViewHolder's
 * own click handling, depending on whether the bound data has a last item.
 */
package app.media;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.lively.R;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.fragment.EmptyChannelDialog;

public class ChannelCardHolder extends ChannelViewHolder {

    private boolean channelMode;
    private Long userId;

    public ChannelCardHolder(View view, ChannelActionView channelActionView, boolean channelMode, Long userId) {
        super(view, channelActionView);
        this.channelMode = channelMode;
        this.userId = userId;
    }

    @Override
    public void initViews() {
        // For a stored screen width of 1080 px the card is 540 px tall.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStoredScreenWidth() / 2);
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while no current user is known or the channel has no author, and
        // nothing is logged then.
        if (AppGlobals.getCurrentUserId() == null || data.getAuthor() == null) {
            return;
        }
        // A null userId is logged as 0.
        MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK",
                (Object) "CLICK_PROFILE_CHANNEL").putData("user_id", userId == null ? 0 : userId).send();

        // With no last item only channel mode reacts, by showing the dialog, and only if the
        // context is a FragmentActivity that can supply a fragment manager.
        if (data.getLast() == null) {
            if (channelMode && itemView.getContext() instanceof FragmentActivity) {
                EmptyChannelDialog dialog = new EmptyChannelDialog();
                dialog.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), "");
            }
        } else {
            // In channel mode the type is forced to 0 before the parent handler reads the data.
            if (channelMode) {
                data.setType(0);
            }
            super.onClick(v);
        }
    }

    @Override
    protected void showDefaultCover() {
        FrescoImageHelper.loadResourceId(R.drawable.mu_profile_snow, coverImage);
    }

    @Override
    protected boolean usePreview() {
        return true;
    }
}
