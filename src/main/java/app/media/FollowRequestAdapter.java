/*
 * Sectioned adapter for pending follow requests, one request view per row. Each bind gives the
 * view its position and request bean, plus a listener that, once the request is handled, passes
 * the item at the reported position to appendItem and redraws the whole list.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.musically.customview.notifycationview.NotificationFollowRequested;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;

public class FollowRequestAdapter extends SectionedAdapter2 {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowRequestHolder(parent,viewType);
    }

    @Override
    public void onBindItem(final ViewHolder holder, final int position) {
        final ItemWrapper wrapper= getItem(position);
        // The cast holds because onCreateViewHolder ignores the view type and builds a request
        // view for every row.
        final NotificationFollowRequested followRequested=(NotificationFollowRequested)(holder.getView());
        followRequested.bindRequest(position,(FriendshipRequestedBean) wrapper.getValue());
        followRequested.setOnFollowRequestChangedListener(new NotificationFollowRequested.FollowRequestChangedListener() {
            @Override
            public void onRequestHandled(int position) {
                appendItem(getItem(position));
                notifyDataSetChanged();
            }
        });
    }

    public ViewHolder createFollowRequestHolder(ViewGroup parent,int viewType) {
        NotificationFollowRequested notificationFollowRequested=new NotificationFollowRequested(parent.getContext());;
        return new ViewHolder(notificationFollowRequested);
    }

}
