package app.media;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talnenia.lively.R;
import com.talnenia.musically.fragment.EmptyChannelDialog;
import com.talnenia.musically.musservice.domain.User;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * The current user's own channel cell. It shows the user's avatar, a fixed name label and no
 * unread icon.
 */
public class MyChannelHolder extends ChannelItemHolder {


    public MyChannelHolder(View itemView, ChannelActionView channelActionView,
                           ViewCallback callback) {
        super(itemView, channelActionView, callback);
    }

    @Override
    public void refreshName() {
        PercentRelativeLayout.LayoutParams lp =
                (PercentRelativeLayout.LayoutParams) nameText.getLayoutParams();
        lp.getPercentLayoutInfo().textSizePercent.percent = 0.03f;
        nameText.setText(R.string.live_my_channel);
    }

    @Override
    public void initLoadingAnimation() {
        unreadIcon.setVisibility(View.GONE);
    }

    @Override
    protected void showDefaultCover() {
        User user = DaoFactory.getResourceDao().getCurrentUser();
        // Without a current user, the parent's default cover is shown.
        if (user != null) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), coverImage);
        } else {
            super.showDefaultCover();
        }
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            // A channel with no last item shows a dialog instead of opening.
            if (data.getLast() == null) {
                //dialog
                if (itemView.getContext() instanceof FragmentActivity) {
                    // show() throws IllegalStateException after the activity has saved its state.
                    // That case is dropped and no dialog appears.
                    try {
                        new EmptyChannelDialog().show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(),
                                "");
                    } catch (IllegalStateException ignored) {
                    }
                }
            } else {
                // The type is set to 0 before the parent handles the click.
                data.setType(0);
                super.onClick(v);
            }
        }
    }
}
