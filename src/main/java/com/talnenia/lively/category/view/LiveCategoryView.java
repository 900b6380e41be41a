/*
 * Compact entry tile for a live category. bindData fetches the category's first page, shows the
 * first live's user icon as the cover, and posts a LiveCategoryAction saying whether the category
 * has lives. From construction, each instance also listens on the shared event bus: it reloads on
 * action 48 and drops its subscriptions on action 80. Clicking the tile opens the full category by
 * its url.
 */
package com.talnenia.lively.category.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.lively.service.dto.LiveDTO;
import com.talnenia.lively.service.dto.discover.PageBean;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

import app.media.ImageLoader;
import app.media.ApiCallback;
import app.media.ApiError;
import app.media.LiveApi;
import app.media.LiveCategoryEvents;
import app.media.Navigator;
import app.media.LiveCategoryAction;
import app.media.SimpleSubscriber;
import app.media.EventBus;
import app.media.CollectionUtils;
import app.media.MusLogger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LiveCategoryView extends PercentRelativeLayout implements View.OnClickListener {

    protected SimpleDraweeView coverView;
    private String categoryUrl;
    /**
     * Holds the event bus subscription so that release can drop it in one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LiveCategoryView(Context context) {
        super(context);
        initView();
    }

    public LiveCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_live, this);
        coverView = (SimpleDraweeView) findViewById(R.id.video_cover);
        setOnClickListener(this);
        // Because it subscribes here, every constructed tile listens until release is called.
        subscribeActions();
    }

    public void showCover(LiveDTO liveDTO) {
        if (liveDTO.getUser() != null) {
            MusLogger.debug("live_category", "showCover: icon=%s", liveDTO.getUser().getIcon());
            ImageLoader.load(liveDTO.getUser().getIcon(), this.coverView);
        } else {
            // Without a user, the live_ic_lively_tv drawable is shown in place of an icon.
            ImageLoader.load(R.drawable.live_ic_lively_tv, this.coverView);
        }
    }

    public void bindData(String liveCategoryUrl) {
        // An empty or null url makes no request and leaves the stored url and the cover untouched.
        if (!TextUtils.isEmpty(liveCategoryUrl)) {
            categoryUrl = liveCategoryUrl;
            MusLogger.debug("live_category", "bindData: liveCategoryUrl=%s", liveCategoryUrl);
            new LiveApi().fetchFirstPage(liveCategoryUrl, true, new ApiCallback<PageBean<LiveDTO>>() {
                @Override
                public void onSuccess(final PageBean<LiveDTO> pageBean) {
                    MusLogger.debug("live_category", "fetchLiveCategory onSuccess: size=%d", CollectionUtils.sizeOf(pageBean.getList()));
                    publishLives(pageBean.getList());
                }

                @Override
                public void onFailure(ApiError result) {
                    // A failed fetch posts no action, so listeners only hear about successful
                    // fetches.
                    super.onFailure(result);
                    MusLogger.debug("live_category", "fetchLiveCategory onFailure: responseError=%s", result);
                }
            });
        }
    }

    private void publishLives(List<LiveDTO> lives) {
        LiveCategoryAction action = new LiveCategoryAction();
        // Tags the action with the tile that posted it.
        action.source = this;
        // 16: lives available, 32: no lives
        if(CollectionUtils.isNotEmpty(lives)){
            // Type 16 also shows the first live as the cover; an empty list posts 32 and keeps the
            // current cover.
            action.type = 16;
            showCover(lives.get(0));
        }else{
            action.type = 32;
        }
        EventBus.getInstance().post(action);
    }

    @Override
    public void onClick(View v) {
        LiveCategoryEvents.reportCategoryClick();
        // Opens the category with the url stored by the last non-empty bindData; before any such
        // call it is null.
        Navigator.openCategory(getContext(), categoryUrl);
    }

    private void subscribeActions() {
        Subscription subscription = EventBus.getInstance().toObservable(LiveCategoryAction.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                // This tile also receives its own 16 and 32 posts; handleAction ignores any type
                // other than 48 and 80.
                handleAction((LiveCategoryAction) o);
            }

            public void handleAction(LiveCategoryAction action) {
                MusLogger.debug("live_category", "onNext: LiveCategoryAction, action=%d", action.type);
                // 48: reload the category, 80: release this view
                if (action.type == 48) {
                    // A reload reuses the stored url, so a tile that was never bound with a url
                    // makes no request.
                    bindData(categoryUrl);
                } else if (action.type == 80) {
                    release();
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void release() {
        MusLogger.debug("live_category", "release: ");
        // Unsubscribing the composite stops this tile from handling further actions; in RxJava 1,
        // any subscription later added to it is unsubscribed at once.
        subscriptions.unsubscribe();
    }
}
