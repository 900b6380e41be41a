/*
 * Shows up to three user avatars side by side and hides itself when there is nothing to show. Each
 * bind method first hides every icon, then reveals one icon for each of the first three entries.
 * Images go through loadImage, which chooses circular or plain rendering from the setCircular
 * flag. Avatars without a known URL are looked up in the local user DAO and otherwise fetched
 * asynchronously; either the bind counter or the view tag lets late results be dropped after the
 * view is rebound.
 */
package com.talnenia.lively.leaderboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.liveinterface.R;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.List;

import app.media.ApiCallback;
import app.media.ImageLoader;
import app.media.LiveUserDao;
import app.media.MusLogger;
import app.media.ScreenUtils;
import app.media.StringUtils2;
import app.media.CollectionUtils;
import app.media.LiveUserManager;

/**
 * Subclasses may override getLayoutId and findViews; a findViews override must still set the three
 * icons and userFetcher, because the bind methods use them.
 */
public class TopThreeIconsView extends FrameLayout {
    private LiveUserManager userFetcher;

    protected SimpleDraweeView firstIcon;
    protected SimpleDraweeView secondIcon;
    protected SimpleDraweeView thirdIcon;

    /**
     * Read at each loadImage call, so changing it affects only images loaded afterwards; the
     * default is plain rendering.
     */
    private boolean circular = false;

    /**
     * Every bind method increments this counter. bindUsers callbacks keep the value from their own
     * bind and load nothing if it has changed. Example: bindUsers sets 5, then bindImageUris sets
     * 6, so a fetch that returns afterwards sees 5 != 6 and is ignored.
     */
    private int bindGeneration;

    public TopThreeIconsView(Context context) {
        this(context, null);
    }

    public TopThreeIconsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopThreeIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        findViews();
    }

    /**
     * Runs from the constructor, before any subclass fields are initialized; a getLayoutId
     * override that returns 0 skips inflation.
     */
    private void inflateLayout() {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutId, this);
        }
    }

    public int getLayoutId() {
        return R.layout.layout_topthreeiconviews;
    }

    protected void findViews() {
        firstIcon = (SimpleDraweeView) findViewById(R.id.img_first);
        secondIcon = (SimpleDraweeView) findViewById(R.id.img_second);
        thirdIcon = (SimpleDraweeView) findViewById(R.id.img_third);
        userFetcher = new LiveUserManager();
    }

    public TopThreeIconsView setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public void bindUsers(List<LiveUser> topThreeUser) {
        final int generation = ++bindGeneration;
        // Hiding everything first means a list shorter than the last one leaves no stale avatar
        // showing; an empty list ends here with the view GONE.
        setVisibility(View.GONE);
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(topThreeUser)) {
            setVisibility(View.VISIBLE);
            firstIcon.setVisibility(View.VISIBLE);
            // With two users, the second icon shows and the third stays gone; with three or more,
            // all three show.
            secondIcon.setVisibility(topThreeUser.size() > 1 ? View.VISIBLE : View.GONE);
            thirdIcon.setVisibility(topThreeUser.size() > 2 ? View.VISIBLE : View.GONE);
            final SimpleDraweeView[] icons = new SimpleDraweeView[]{
                    firstIcon,
                    secondIcon,
                    thirdIcon,
            };
            for (int i = 0; i < topThreeUser.size(); i++) {
                // Stops at index 3, so only the first three users are bound, one per icon.
                if (i == 3) {
                    break;
                }
                LiveUser user = topThreeUser.get(i);
                icons[i].setVisibility(View.VISIBLE);
                // Lookup order is the URL on the passed user, then the local DAO copy by user id,
                // then a server fetch.
                if (StringUtils2.isNotBlank(user.getIconUrl())) {
                    loadImage(icons[i], user.getIconUrl());
                } else {
                    LiveUser localUser = LiveUserDao.getInstance().getById(user.getUserId());
                    if (localUser != null) {
                        MusLogger.debugCaller("init: top three views, try local cache success");
                        loadImage(icons[i], localUser.getIconUrl());
                    } else {
                        MusLogger.debugCaller("init: top three views, fetch from server side");
                        final int index = i;
                        // The callback runs later; index and icons are captured as finals so it
                        // updates the slot it was started for.
                        userFetcher.fetchUserProfile(user.getUserId(), new ApiCallback<LiveUser>() {
                            @Override
                            public void onSuccess(LiveUser result) {
                                // Drops results that arrive after another bind has run, so a
                                // reused view doesn't show the previous list's avatar.
                                if (generation == bindGeneration) {
                                    loadImage(icons[index], result.getIconUrl());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Same flow as bindUsers, but it takes bare user ids, skips the URL check, and guards late
     * results with the caller's tag instead of bindGeneration.
     */
    public void bindUserIds(List<Long> topThreeWhoTopMe, final Object tag) {
        // Incrementing the counter still cancels callbacks pending from an earlier bindUsers call.
        bindGeneration++;
        setVisibility(View.GONE);
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(topThreeWhoTopMe)) {
            setTag(tag);
            setVisibility(View.VISIBLE);
            final SimpleDraweeView[] icons = new SimpleDraweeView[]{
                    firstIcon,
                    secondIcon,
                    thirdIcon,
            };
            for (int i = 0; i < topThreeWhoTopMe.size(); i++) {
                if (i == 3) {
                    break;
                }
                // Visibility is set only inside the loop, so icons past the end of the list stay
                // GONE from the reset above.
                icons[i].setVisibility(View.VISIBLE);
                LiveUser localUser = LiveUserDao.getInstance().getById(topThreeWhoTopMe.get(i));
                if (localUser != null) {
                    MusLogger.debugCaller("init with tag: top three views, try local cache success");
                    loadImage(icons[i], localUser.getIconUrl());
                } else {
                    MusLogger.debugCaller("init with tag: top three views, fetch from server side");
                    final int index = i;
                    userFetcher.fetchUserProfile(topThreeWhoTopMe.get(i), new ApiCallback<LiveUser>() {
                        @Override
                        public void onSuccess(LiveUser result) {
                            // skip results for a view that was rebound to another tag meanwhile
                            if (tag == TopThreeIconsView.this.getTag()) {
                                loadImage(icons[index], result.getIconUrl());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the given URIs directly, with no lookup or fetch; bindGeneration is incremented only
     * to cancel pending bindUsers results.
     */
    public void bindImageUris(List<String> imageUris) {
        bindGeneration++;
        setVisibility(View.GONE);
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        if (!CollectionUtils.isEmpty(imageUris)) {
            setVisibility(View.VISIBLE);
            SimpleDraweeView[] icons = new SimpleDraweeView[]{
                    firstIcon,
                    secondIcon,
                    thirdIcon,
            };
            for (int i = 0; i < imageUris.size(); i++) {
                if (i == 3) {
                    break;
                }
                loadImage(icons[i], imageUris.get(i));
                icons[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadImage(final SimpleDraweeView icon, String imageUri) {
        // Circular mode calls displayCircleImage with a 1dp value converted through ScreenUtils;
        // otherwise a plain displayImage is used.
        if (circular) {
            ImageLoader.displayCircleImage(
                imageUri,
                icon,
                -1,
                ScreenUtils.dpToPx(1));
        } else {
            ImageLoader.displayImage(imageUri, icon);
        }
        // Makes the icon visible whenever an image is loaded, including from async callbacks.
        icon.setVisibility(View.VISIBLE);
    }
}
