package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChannelItemHolder extends UnreadChannelViewHolder {

    public ChannelItemHolder(View itemView, ChannelActionView channelActionView,
                             ViewCallback callback) {
        super(itemView, channelActionView, callback);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Each item is a fifth of the screen width and 1.25 times as tall. For example, a width of
        // 1080 px gives 216 x 270.
        lp.width = ScreenUtils.getScreenWidth() / 5;
        lp.height = (int) (lp.width * 1.25f);
    }

    @Override
    protected boolean usePreview() {
        // Previews are turned off for these items.
        return false;
    }

}
