/*
 * Renders a mixed list of section headers and user rows described by MusListParams. Headers
 * inflate a layout and show the item's keyword; SOCIAL and DEFAULT rows use FollowFriendDetailView
 * bound by list id, with the flag true only for SOCIAL. User changes from the event bus are
 * matched to rows by list id and copied onto the row's embedded user before a redraw. It takes
 * part in pinned sections but pins nothing.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.config.ConfigConstants;
import com.talnenia.musically.customview.FollowFriendDetailView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.PinnedSectionListView;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.List;

import app.media.CollectionUtils;
import app.media.EventBus;
import app.media.MusListParams;
import app.media.SimpleSubscriber;
import app.media.UserHolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FollowListAdapter extends MusListAdapter<MusListParams> implements PinnedSectionListView.PinnedItemCallback {

    private LayoutInflater inflater;

    public FollowListAdapter(Context context) {
        super(context);
        subscribeUserUpdates();
        inflater = LayoutInflater.from(context);
    }

    private void subscribeUserUpdates() {
        Subscription sub = EventBus.getInstance().ofType(UserHolder.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                updateUser((UserHolder) o);
            }

            public void updateUser(UserHolder userHolder) {
                User user = userHolder.getUser();
                onUserUpdated(user);
            }
        });

        if (getAdapterContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getAdapterContext()).addSubscription(sub);
        }
    }

    public void onUserUpdated(final User user) {
        if (user != null) {
            // If no row matches, first signals an error and onNext never runs, so nothing is
            // updated.
            Observable.from(getItems()).first(new Func1<MusListParams, Boolean>() {
                @Override
                public Boolean call(MusListParams o) {
                    // Rows are matched by list id against the user id, so a user row's list id
                    // carries that user's id.
                    return o.getListId().equals(user.getUserId());
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            MusListParams musListParams = (MusListParams) o;
                            musListParams.getUser().setFollowed(user.isFollowed());
                            musListParams.getUser().setRequested(user.isRequested());
                            musListParams.getUser().setSecret(user.getSecret());

                            notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        final MusListParams cellInfo = getItem(position);

        ConfigConstants.MusListViewType cellType = cellInfo.getViewType();

        // New views are created by type, and ListView recycling hands back only views of the same
        // type, so the casts below hold.
        if (cv == null) {
            switch (cellType) {
                case SECTION:
                    cv = inflater.inflate(R.layout.view_holder_following_head, null);
                    SectionHolder sectionHolder = new SectionHolder();
                    sectionHolder.titleView = (FontableTextView) cv.findViewById(R.id.following_tab_head);
                    cv.setTag(sectionHolder);
                    break;
                case SOCIAL:
                case DEFAULT:
                    cv = new FollowFriendDetailView(getAdapterContext());
                // SOCIAL and DEFAULT fall through to default, which only breaks, so both share one
                // view class.
                default:
                    break;
            }
        }

        // Runs for new and recycled views alike, putting the current item's data into the view.
        switch (cellType) {
            case SECTION:
                SectionHolder sectionHolder = (SectionHolder) cv.getTag();
                sectionHolder.titleView.setText(cellInfo.getKeyword());
                break;
            case SOCIAL:
                ((FollowFriendDetailView) cv).bindUser(cellInfo.getListId(), true);
                break;
            case DEFAULT:
                ((FollowFriendDetailView) cv).bindUser(cellInfo.getListId(), false);
                break;
            default:
                break;
        }

        return cv;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns the enum ordinal, so ListView needs every view type ordinal to
        // lie in 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType().ordinal();
    }

    @Override
    public boolean isItemPinned(int position) {
        // Returns false for every position, so no header stays pinned.
        return false;
    }

    @Override
    public void addAllItems(List<MusListParams> items) {
        // Null or empty input is ignored; this method does not call notifyDataSetChanged itself.
        if (CollectionUtils.isNotEmpty(items)) {
            getItems().addAll(items);
        }
    }

    static class SectionHolder {
        FontableTextView titleView;

        private SectionHolder() {}
    }

}
