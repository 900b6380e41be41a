package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.liveinterface.R;
import com.talnenia.lively.service.storage.domain.ChannelWatchRecord;

/**
 * Channel cell for a three-column grid with a name and an unread marker.
 */
public class UnreadChannelViewHolder extends ChannelViewHolder {
    protected ImageView unreadIcon;
    protected TextView nameText;

    public UnreadChannelViewHolder(View itemView, ChannelActionView actionValidator,
            ViewCallback callback) {
        super(itemView, actionValidator);
        setChannelBinder(callback);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // One third of the screen width, height 1.2 times that; a 1080 px screen gives 360 x 432.
        layoutParams.width = ScreenUtils.getScreenWidth() / 3;
        layoutParams.height = (int)(layoutParams.width * 1.2f);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        unreadIcon = (ImageView) findView(R.id.iv_has_unread_cast);
        nameText = (TextView) findView(R.id.tv_channel_name);
    }

    @Override
    public void onDataBound() {
        // Name and unread state are set before the parent binds cover and loading.
        refreshName();
        refreshUnreadState();
        super.onDataBound();
    }

    public void refreshUnreadState() {
        long startTimeStamp = System.currentTimeMillis();
        if (data.getLast() != null) {
            ChannelWatchRecord watchRecord = ChannelWatchDao.getInstance().findRecord(data.getChannelId());
            // Unread when the channel has no watch record or its last cast id is greater than the
            // last watched cast id.
            if (watchRecord == null || data.getLast().getId() > watchRecord.getLastCastId()) {
                MusLogger.debugCaller("stopAnimation: mIvHasUnreadCast visible");
                if (unreadIcon.getVisibility() != View.VISIBLE) {
                    unreadIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (unreadIcon.getVisibility() == View.VISIBLE) {
                    unreadIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            unreadIcon.setVisibility(View.INVISIBLE);
        }
        MusLogger.debugCaller("refreshUnreadState: cost %s ms",
                (System.currentTimeMillis() - startTimeStamp));
    }

    public void refreshName() {
        // Type 1 shows the author handle, any other type the group name; if that object is null
        // the text is left as it was.
        if (data.getType() == 1) {
            if (data.getAuthor() != null) {
                nameText.setText(data.getAuthor().getHandle());
            }
        } else {
            if (data.getGroupDTO() != null) {
                nameText.setText(data.getGroupDTO().getName());
            }
        }
    }
}
