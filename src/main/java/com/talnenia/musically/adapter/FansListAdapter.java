/*
 * Lists users with an avatar, name, handle, follow button and an optional bell. Clicking follow
 * updates the user object and the icon before the server call, and the follow callback undoes the
 * change if it fails; unfollow changes state only from its callback. User changes posted on the
 * event bus are copied onto the matching list entry, and the list is redrawn. The bus subscription
 * is handed to the host activity when that activity is a BaseFragmentActivity.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import app.media.AppGlobals;
import app.media.DaoFactory;
import app.media.EventBus;
import app.media.FollowManager;
import app.media.FrescoImageHelper;
import app.media.ServiceRegistry;
import app.media.SimpleSubscriber;
import app.media.StringUtils2;
import app.media.UserDtoMapper;
import app.media.UserHolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class FansListAdapter extends MusListAdapter<User> {

    private LayoutInflater inflater;

    /**
     * When false the bell is always hidden; when true it shows only for users reporting isWatched.
     */
    private boolean showBell = false;

    public FansListAdapter(Context context, boolean showBell) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.showBell = showBell;
        subscribeUserUpdates();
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

        // The subscription is stored nowhere in this class, so only a BaseFragmentActivity host
        // keeps hold of it.
        if (getAdapterContext() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getAdapterContext()).addSubscription(sub);
        }
    }

    public void onUserUpdated(final User user) {
        if (user != null) {
            // first emits the earliest item whose id matches; if none matches it signals an error
            // instead, so onNext never runs and no row changes.
            Observable.from(getItems()).first(new Func1<User, Boolean>() {
                @Override
                public Boolean call(User o) {
                    return o.getUserId().equals(user.getUserId());
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            User item = (User) o;
                            // Only the followed, requested and secret flags are copied from the
                            // event's user onto the listed user.
                            item.setFollowed(user.isFollowed());
                            item.setRequested(user.isRequested());
                            item.setSecret(user.getSecret());

                            notifyDataSetChanged();
                        }
                    });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Recycled rows reuse the holder stored in their tag; new rows are inflated and given one.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.adapter_friend, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final User user = getItem(position);
        // A blank icon URL clears the avatar, so a recycled row does not show the previous user's
        // picture.
        if (StringUtils2.isNotBlank(user.getIconURL())) {
            FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), viewHolder.userIconView.getSimpleDraweeView());
        } else {
            viewHolder.userIconView.getSimpleDraweeView().setImageURI((Uri) null);
        }
        viewHolder.userIconView.setUserFeaturedEnable(user.isFeatured());
        viewHolder.userNickTextView.setText(user.getNickName());
        viewHolder.userHandleTextView.setText("@" + user.getHandle());
        // The follow button is hidden on the row of the signed-in user.
        viewHolder.followView.setVisibility(AppGlobals.isCurrentUser(user.getUserId()) ? View.GONE : View.VISIBLE);
        if (showBell) {
            viewHolder.bellView.setVisibility(user.isWatched() ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.bellView.setVisibility(View.GONE);
        }
        updateFollowIcon(viewHolder.followView, user);
        viewHolder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A followed user, or one with isRequestedAndSecret true, is unfollowed; the music
                // service is told at once, whatever the confirmation callback later reports.
                if (user.isFollowed() || user.isRequestedAndSecret()) {
                    unfollowUser(view, user);
                    ServiceRegistry.getMusicService().changeFollow(false, user);
                } else {
                    followUser(view, user);
                }
            }
        });
        return convertView;
    }

    /**
     * Marks the user requested, and also followed when the account is not secret, then redraws the
     * icon before the follow result arrives.
     */
    public void followUser(final View view, final User user) {
        user.setRequested(true);
        if (!user.getSecret()) {
            user.setFollowed(true);
        }
        updateFollowIcon((ImageView) view, user);

        FollowManager.follow(user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure both flags are reset, so the icon returns to the add state.
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowIcon((ImageView) view, user);
            }
        });
    }

    /**
     * 取消关注
     */
    public void unfollowUser(final View view, User user) {
        // Follow flags change only in the callback, so the icon keeps its followed look while
        // confirmation is pending.
        FollowManager.confirmUnfollow(view.getContext(), user, new FollowManager.FollowCallback() {
            @Override
            public void onSuccess() {
                //finally set follow state.
                user.setFollowed(false);
                user.setRequested(false);
                updateFollowIcon((ImageView) view, user);
            }

            @Override
            public void onFailure(Throwable throwable) {
                //recover follow count if fail
                updateFollowCounts(user.getUserId());
                // Restores followed after a failed unfollow.
                user.setFollowed(true);
                updateFollowIcon((ImageView) view, user);
            }
        });
    }

    /**
     * Adds one to the signed-in user's follow count and one to the target's fans count in the
     * local store; a target missing from the store is skipped.
     */
    private void updateFollowCounts(long userId) {
        User currentUser = DaoFactory.getResourceDao().getCurrentUser();
        currentUser.setFollowNum(currentUser.getFollowNum() + 1);
        DaoFactory.getResourceDao().update(currentUser);

        User followingUser = DaoFactory.getResourceDao().findById(userId);
        if (null != followingUser) {
            followingUser.setFollowed(true);
            followingUser.setFansNum(followingUser.getFansNum() + 1);
            DaoFactory.getResourceDao().update(followingUser);
        }
    }

    /**
     * Followed takes priority over requested, so a user with both flags set shows the followed
     * icon.
     */
    public void updateFollowIcon(ImageView followView, User user) {
        if (user.isFollowed()) {
            followView.setImageResource(R.drawable.ic_followed);
        } else if (user.isRequestedAndSecret()) {
            followView.setImageResource(R.drawable.ic_requested);
        } else {
            followView.setImageResource(R.drawable.ic_contact_add);
        }
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, using the ids named in the
     * annotations.
     */
    public static class ViewHolder {
        @BindView(R.id.fimg_findfriend_usericon)
        UserCycleImgView userIconView;
        @BindView(R.id.btn_findfriend_follow_add)
        ImageView followView;
        @BindView(R.id.fimg_bell)
        ImageView bellView;
        @BindView(R.id.tx_findfriend_username)
        FontableTextView userNickTextView;
        @BindView(R.id.tx_findfriend_handleName)
        FontableTextView userHandleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
