/*
 * Notification settings list on MusListAdapter. Each row is a NotificationSettingsItemView,
 * updated with its settings bean, whether it is the last row and the priority set on the adapter.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.customview.NotificationSettingsItemView;
import com.talnenia.musically.network.retrofitmodel.response.MusNotificationSettingsBean;

public class UserNotificationPriorityAdapter extends MusListAdapter<MusNotificationSettingsBean> {

    /**
     * Null until setPriority is called. It is passed to every row as is.
     */
    private ConfigConstants.NotificationConstants.NotificationPriority priority;

    public UserNotificationPriorityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new NotificationSettingsItemView(parent.getContext());
        }
        NotificationSettingsItemView itemView = (NotificationSettingsItemView) convertView;
        // The last-row flag compares with getCount() - 1, so with four items only position 3 is
        // marked last.
        itemView.updateSetting(getItem(position),position==getCount()-1,priority);
        return itemView;
    }

    /**
     * Does not refresh the list, so rows already shown keep the old priority until they are
     * rebound.
     */
    public void setPriority(ConfigConstants.NotificationConstants.NotificationPriority priority) {
        this.priority = priority;
    }
}
