/*
 * Sectioned adapter for the notification list. Each incoming notification is mapped by
 * notificationType to a view type, createNotificationHolder builds the matching view, and
 * onBindItem casts it back and binds the notification. Duet and party rows also get listeners that
 * drive one shared loading view with progress. typeNames marks notify ids already taken by
 * addNotifications, so each id is accepted once until addNotification frees it.
 */
package app.media;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.adapter.MessageRecycleViewAdapter;
import com.talnenia.musically.common.enums.MusSubNotifyType;
import com.talnenia.musically.customview.notifycationview.MusNotificationMessageBase;
import com.talnenia.musically.customview.notifycationview.NotificationCheckMyProfileHeadView;
import com.talnenia.musically.customview.notifycationview.NotificationComment;
import com.talnenia.musically.customview.notifycationview.NotificationDesc;
import com.talnenia.musically.customview.notifycationview.NotificationDuet;
import com.talnenia.musically.customview.notifycationview.NotificationFollow;
import com.talnenia.musically.customview.notifycationview.NotificationFollowRequestHeadShow;
import com.talnenia.musically.customview.notifycationview.NotificationFollowRequested;
import com.talnenia.musically.customview.notifycationview.NotificationLive;
import com.talnenia.musically.customview.notifycationview.NotificationNormal;
import com.talnenia.musically.customview.notifycationview.NotificationParty;
import com.talnenia.musically.customview.notifycationview.NotificationProfileCompleteness;
import com.talnenia.musically.customview.notifycationview.NotificationSystem;
import com.talnenia.musically.customview.notifycationview.NotificationText;
import com.talnenia.musically.musservice.domain.Notification;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAdapter extends SectionedAdapter2 {
    /**
     * Shared loading view driven by both progress listeners; when null, progress and finish calls
     * do nothing.
     */
    public MuseCommonLoadingView loadingView;
    /**
     * Used only as a set: a key marks a notify id as added, and the empty-string value carries
     * nothing.
     */
    public Map<Long, String> typeNames = new HashMap<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNotificationHolder(parent, viewType);
    }

    public NotificationAdapter(MuseCommonLoadingView loadingView) {
        // Section-type mode is switched on before any item is added.
        setUseSectionType(true);
        this.loadingView = loadingView;
    }

    /**
     * 设置监听事件
     */
    private MessageRecycleViewAdapter.OnDuetProgressListener progressListener = new MessageRecycleViewAdapter.OnDuetProgressListener() {

        @Override
        public void onDuetProgress(long progress, long total) {
            // Each update shows the view on a black background in white before setting the
            // percentage.
            if (loadingView != null) {
                loadingView.setNeedBlackBg(true);
                loadingView.setColor(Color.WHITE);
                loadingView.show();
                // Example: 250 of 1000 gives 25.0, rounded to 25. With total 0, progress 0 gives
                // NaN, which rounds to 0, while positive progress gives infinity, which rounds to
                // Long.MAX_VALUE and casts to -1.
                int percent = (int) Math.round(progress * 100.d / total);
                loadingView.setProgress(percent);//更新loading的百分比
            }
        }

        @Override
        public void onDuetFinished() {
            if (loadingView != null) {
                loadingView.setNeedBlackBg(false);
                loadingView.hide();
            }

        }
    };


    /**
     * Party join progress goes to the same loading view as duet progress.
     */
    private MessageRecycleViewAdapter.PartyLoadingListener partyListener = new MessageRecycleViewAdapter.PartyLoadingListener() {

        @Override
        public void onProgress(long progress, long total) {
            progressListener.onDuetProgress(progress, total);
        }

        @Override
        public void onFinish() {
            progressListener.onDuetFinished();
        }
    };


    /**
     * View types 1 to 3 are the header rows and the live row. All other items switch on
     * getPosition(), where 8 matches the duet view and gets the progress listener, and 13 the party
     * view with the party listener.
     */
    @Override
    public void onBindItem(ViewHolder holder, int position) {
        ItemWrapper item = getItem(position);
        switch (getItemViewType(position)) {
            case 1:
                SearchFilterBean bean = (SearchFilterBean) item.getValue();
                // Only the profile header checks for a null bean; the other cases cast and bind
                // whatever value the item carries.
                if (bean != null) {
                    NotificationCheckMyProfileHeadView block = (NotificationCheckMyProfileHeadView) holder.getView();
                    block.bindNotification(bean);
                }
                break;
            case 2:
                NotificationLive notificationLive = (NotificationLive) holder.getView();
                notificationLive.bindNotification((Notification) item.getValue());
                break;
            case 3:
                NotificationFollowRequestHeadShow requestHeadShow = (NotificationFollowRequestHeadShow) holder.getView();
                requestHeadShow.bindNotification((SearchFilterBean) item.getValue());
                break;
            default:
                switch (item.getPosition()) {
                    case 8:
                        NotificationDuet duet = (NotificationDuet) holder.getView();
                        duet.bindNotification((Notification) item.getValue(), progressListener);
                        break;
                    case 13:
                        NotificationParty party = (NotificationParty) holder.getView();
                        party.bind((Notification) item.getValue(), partyListener);
                        break;
                    default:
                        // The guard covers the plain View built for unknown types, which has
                        // nothing to bind.
                        if (holder.getView() instanceof MusNotificationMessageBase) {
                            ((MusNotificationMessageBase) holder.getView())
                                    .bindNotification((Notification) item.getValue());
                        }
                        break;
                }
                break;

        }


    }

    /**
     * View types 1 to 13 each map to one notification view. Any other type gets an empty plain
     * View, so a holder is always returned.
     */
    public ViewHolder createNotificationHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1://check my Profile
                view = new NotificationCheckMyProfileHeadView(parent.getContext());
                break;
            case 2:
                view = new NotificationLive(parent.getContext());
                break;
            case 3:
                view = new NotificationFollowRequestHeadShow(parent.getContext());
                break;

            case 4:
                view = new NotificationFollow(parent.getContext());
                break;
            case 5:
                view = new NotificationNormal(parent.getContext());
                break;
            case 6:
                view = new NotificationComment(parent.getContext());
                break;
            case 7:
                view = new NotificationSystem(parent.getContext());
                break;
            case 8:
                view = new NotificationDuet(parent.getContext());
                break;
            case 9:
                view = new NotificationDesc(parent.getContext());
                break;
            case 10:
                view = new NotificationProfileCompleteness(parent.getContext());
                break;
            case 11:
                view = new NotificationText(parent.getContext());
                break;
            case 12:
                view = new NotificationFollowRequested(parent.getContext());
                break;
            case 13:
                view = new NotificationParty(parent.getContext());
                break;
            default:
                view = new View(parent.getContext());
                break;
        }
        return new ViewHolder(view);
    }

    /**
     * Deletes any stored copy with the same id, appends the new item, then frees its notify id in
     * typeNames so a later addNotifications call accepts that id again. Null is ignored.
     */
    public void addNotification(Notification notification) {
        if (notification != null) {
            DaoFactory.getModelDao().deleteByIdQuietly(notification.getId());
            appendItem(new ItemWrapper(notification, 0, notificationType(notification)));
            typeNames.remove(notification.getNotifyId());
            notifyDataSetChanged();
        }
    }

    /**
     * The list and its entries must be non-null, since each entry's notify id is read. hasItem is
     * read once, so a whole batch either replaces or adds; unlike addNotification, no redraw is
     * triggered here.
     */
    public void addNotifications(List<Notification> notifications) {
        /*
        * 1.判断是否存在section
        * 2.不存在section，则addItem，否则replace
        * */
        boolean hasItem = getSectionCount(0) > 0;
        for (Notification notification : notifications) {
            // The first notification with a given notify id wins; later ones in this batch or in
            // later batches are dropped.
            if (typeNames.get(notification.getNotifyId()) == null) {
                typeNames.put(notification.getNotifyId(), "");
                if (hasItem) {
                    replaceItem(notification
                            , 0, notificationType(notification));
                } else {
                    addItem(notification
                            , 0, notificationType(notification));
                }
            }
        }
    }

    // maps a notify type to the view type used by createNotificationHolder
    private int notificationType(Notification notify) {
        // Example: notify type 13 or 20 gives 8 (duet), 31 or 32 gives 13 (party), 1024 gives 2
        // (live), 15 or 29 gives 12 (follow request), and any unlisted type gives 11. View types 1
        // and 3 are never returned.
        int type = 0;
        switch (notify.getNotifyType()) {
            case 0:
                type = 7;
                break;
            case 9:
            case 10:
            case 12:
            case 24:
                type = 6;
                break;
            case 1:
            case 5:
            case 28:
            case 39:
                type = 4;
                break;
            case 13:
            case 20:
                type = 8;
                break;
            case 41:
                type = 9;
                break;
            case 42:
                type = 10;
                break;
            case 2:
            case 3:
            case 4:
            case 8:
            case 23:
            case 25:
            case 26:
            case 35:
                type = 5;
                break;
            case 14:
            case 17:
            case 18:
            case 21:
            case 27:
            case 30:
                type = 5;
                break;
            case 6:
            case 7:
            case 16:
            case 19:
            case 22:
            case 37:
            case 43:
                type = 11;
                break;
            case 58:
                // Type 58 depends on its sub type: the remind-icon sub type maps to 5, every other
                // sub type to 7.
                MusSubNotifyType musSubNotifyType = NotificationUtils.findSubNotifyType(notify.getSubNotifyType());
                if (musSubNotifyType == MusSubNotifyType.REMIND_ICON) {
                    type = 5;
                } else {
                    type = 7;
                }
                break;
            case 15:
            case 29:
                type = 12;
                break;
            case 31:
            case 32:
                type = 13;
                break;
            case 1024:
                type = 2;
                break;
            default:
                type = 11;
                break;
        }
        return type;
    }
}
