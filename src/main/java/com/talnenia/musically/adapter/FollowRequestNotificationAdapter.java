/*
 * Lists pending follow requests, each shown in a NotificationFollowRequested view bound with its
 * position. When a view reports its request handled, the row is removed on the UI thread, and the
 * activity finishes once no rows are left.
 */
package com.talnenia.musically.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.customview.notifycationview.NotificationFollowRequested;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.network.retrofitmodel.response.FriendshipRequestedBean;

public class FollowRequestNotificationAdapter extends MusListAdapter<FriendshipRequestedBean> implements
        NotificationFollowRequested.FollowRequestChangedListener {

    public FollowRequestNotificationAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FriendshipRequestedBean followRequestNotification = getItem(position);
        // The change listener is set only on new views; recycled views keep it, and each bind
        // passes the current position back for later removal.
        if (convertView == null) {
            view = new NotificationFollowRequested(getAdapterContext());
            ((NotificationFollowRequested) view).setOnFollowRequestChangedListener(this);
        } else {
            view = convertView;
        }

        ((NotificationFollowRequested) view).bindRequest(position, followRequestNotification);

        return view;
    }

    @Override
    public void onRequestHandled(final int position) {
        // Nothing is removed when isFinishedOnPause reports true, and the cast requires a
        // BaseFragmentActivity host.
        if (!((BaseFragmentActivity) getAdapterContext()).isFinishedOnPause()) {
            ((Activity) getAdapterContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The position is checked again because the list may have shrunk before the
                    // runnable runs.
                    if (position >= 0 && position < getCount()) {
                        removeAt(position);
                    }
                    // When the last request is removed the hosting activity finishes.
                    if (getCount() <= 0) {
                        ((Activity) getAdapterContext()).finish();
                    }
                }
            });
        }
    }

}
