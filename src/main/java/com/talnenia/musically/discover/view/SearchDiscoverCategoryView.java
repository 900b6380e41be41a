/*
 * Shows a horizontally scrolling row of category tiles, each of which opens that category's
 * details, with an optional live tile pinned at the front. Categories come from a local DAO first
 * and are refreshed from the network through a navigate result. If that result is not yet valid,
 * the view waits for a NavigateLoadedEvent carrying the category key and then retries.
 * populateViews rebuilds the row from the categories field and then reattaches or requests the
 * live tile, which arrives later through LiveCategoryAction events handled on the main thread. The
 * pending request and the category monitor are cancelled on detach, and the fetch is restarted on
 * the next attach.
 */
package com.talnenia.musically.discover.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import app.media.RetrofitApiClient;
import app.media.CategorySubscriber;
import app.media.ClickGuard;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.FrescoImageHelper;
import app.media.LiveCategoryAction;
import app.media.MusLogger;
import app.media.AppNavigator;
import app.media.ServiceRegistry;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchDiscoverCategoryView extends LinearLayout {
    /**
     * Static, so every instance shares it. While it is true, a non-empty cached list still
     * triggers a network refresh.
     */
    private static boolean refreshOnStart = true;

    @BindView(R.id.horizontal_scroll)
    HorizontalScrollView mHorizontalScrollView;

    @BindView(R.id.categories_container)
    ViewGroup mCategoryContainer;

    /**
     * The live tile currently placed in the container, or null. It is set and cleared only by
     * handleLiveCategoryEvent.
     */
    private View liveCategoryView;
    /**
     * True once the live module has been asked for a view. Only the type 80 event resets it, which
     * lets the next populateViews ask again.
     */
    private boolean liveCategoryInit;

    /**
     * populateViews iterates this list, so it must be assigned before the first rebuild;
     * onFinishInflate assigns it from the DAO.
     */
    List<Category> categories = null;
    /**
     * Holds only the live-tile event subscriptions. The type 80 event unsubscribes it and replaces
     * it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The latest network request. Each fetch cancels the previous one, so only one response at a
     * time can repopulate the row.
     */
    private Subscription categoryRequest;
    private Subscription categoryMonitor;
    /**
     * Set on detach when a request or the monitor was still active, so that work cut off by the
     * detach is started again on the next attach.
     */
    private boolean refetchOnAttach;

    public SearchDiscoverCategoryView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its root before the bind, so ButterKnife can
        // find horizontal_scroll and categories_container among the children.
        layoutInflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    public SearchDiscoverCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    public SearchDiscoverCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate() {
        // This runs only when the view is inflated from XML. An empty cache triggers only a fetch.
        // A non-empty cache shows its tiles immediately, and then, while refreshOnStart holds,
        // refreshes them from the network.
        super.onFinishInflate();
        categories = DaoFactory.getShaderDao().findAll();
        if (categories.isEmpty()) {
            getCategoriesFromNet();
        } else {
            populateViews();
            if (refreshOnStart) {
                getCategoriesFromNet();
            }
        }
    }

    /**
     * Runs at the end of every populateViews. Once initialised, it only puts the existing live
     * view back at index 0, because removeAllViews detached it. The live module is asked for a
     * view at most once per init cycle; the view itself arrives later through a LiveCategoryAction.
     */
    private void initLiveCategoryView() {
        MusLogger.debugCaller("initLiveCategoryView: mIsLiveCategoryInit=%s", liveCategoryInit);
        if (liveCategoryInit) {
            if (liveCategoryView != null && mCategoryContainer.getChildAt(0) != liveCategoryView) {
                MusLogger.debugCaller("initLiveCategoryView: removed by mCategoryContainer.removeAllViews, add it back.");
                mCategoryContainer.addView(liveCategoryView, 0);
            }
            return;
        }
        // Only a valid navigate result starts the live init. Otherwise liveCategoryInit stays
        // false, so the next populateViews tries again.
        BaseNavigateResult navigateResult = DiscoverNavigator.getLiveCategoryResult();
        if (!BaseNavigateResult.isInvalid(navigateResult)) {
            MusLogger.debugCaller("initLiveCategoryView: liveCategoryUrl=%s", navigateResult.getPath());
            liveCategoryInit = true;
            // The monitor subscribes before the create call, so an event emitted during that call
            // already has a listener.
            monitorLiveCategoryView();
            // The base URL and the path are joined with nothing between them, so any separator
            // must already be in one of the parts.
            String url = navigateResult.getBaseUrl() + navigateResult.getPath();
            ServiceRegistry.getLivelyService().createLiveCategoryView(getContext(), url);
        } else {
            MusLogger.debugCaller("initLiveCategoryView: liveCategoryUrl is empty");
        }
    }

    /**
     * Rebuilds every tile from categories. removeAllViews also drops the live tile, which
     * initLiveCategoryView then puts back at index 0. It is called from onFinishInflate and from
     * each network response, both on the main thread.
     */
    public void populateViews() {
        mCategoryContainer.removeAllViews();

        for (Category category : categories) {
            View v = createCategoryView(category);
            mCategoryContainer.addView(v);
        }

        initLiveCategoryView();
    }

    private View createCategoryView(final Category category) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null parent, the layout params of the unit's root are not applied; addView later
        // gives the tile the container's default params instead.
        View v = layoutInflater.inflate(R.layout.layout_category_unit, null);
        SimpleDraweeView categoryIcon = (SimpleDraweeView) v.findViewById(R.id.category_icon);
        FrescoImageHelper.loadImage(category.getMusicallyIcon(), categoryIcon);
        final int categoryId = category.getCategoryId();
        categoryIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are ignored. An accepted click both opens the category
                // details and logs a USER_CLICK event carrying the category id.
                if (!ClickGuard.isFastClick()) {
                    AppNavigator.openCategoryDetails(SearchDiscoverCategoryView.this.getContext(), categoryId);
                    MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_CATEGORY").putData("category_id", categoryId).send();
                }
            }
        });
        // Assumes the background of category_bg is a GradientDrawable. The colour is stored
        // without '#', e.g. "FF8800" becomes "#FF8800"; anything Color.parseColor cannot parse
        // leaves the colour as it was.
        GradientDrawable categoryBg = (GradientDrawable) v.findViewById(R.id.category_bg).getBackground();
        try {
            categoryBg.setColor(Color.parseColor("#" + category.getColor()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        TextView tagName = (TextView) v.findViewById(R.id.tag_name);
        tagName.setText(category.getDisplayName());
        return v;
    }

    private void getCategoriesFromNet() {
        BaseNavigateResult navigateResult = DiscoverNavigator.getCategoryTagsResult();
        // Without a valid navigate result no request is made. monitorCategoryChanges waits for the
        // navigate data instead and calls back into this method.
        if (BaseNavigateResult.isInvalid(navigateResult)) {
            monitorCategoryChanges();
            return;
        }
        if (categoryRequest != null) {
            categoryRequest.unsubscribe();
        }
        // The response is observed on the main thread because populateViews changes the
        // container's children.
        categoryRequest = RetrofitApiClient.getInstance().createServiceWithBaseUrl(APIService.class, navigateResult.getBaseUrl()).getCategories(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CategorySubscriber() {
                    @Override
                    public void onNext(Object o) {
                        saveCategories((MusResponse) o);
                    }

                    @Override
                    public void saveCategories(MusResponse<DiscoverPageBean<CategoryTagBean>> response) {
                        super.saveCategories(response);
                        // A failed response keeps the previous list, whether cached or from the
                        // last success, and populateViews still rebuilds the row from it.
                        if (response.isSuccess()) {
                            // A successful response replaces the whole list. An empty result list
                            // therefore empties the row, leaving only the live tile if there is
                            // one.
                            categories = new ArrayList<>();
                            for (CategoryTagBean tagBean : response.getResult().getList()) {
                                Category category = Category.fromTagBean(tagBean);
                                categories.add(category);
                            }
                        }
                        MusLogger.debugCaller("getCategoriesFromNet: triggers initView");
                        populateViews();
                    }
                });
    }

    /**
     * At most one subscription is active at a time. It is handed to the activity only when the
     * context is a BaseFragmentActivity.
     */
    private void monitorCategoryChanges() {
        if (categoryMonitor != null && !categoryMonitor.isUnsubscribed()) {
            return;
        }
        Subscription subscription = EventBus.getInstance().observe(NavigateLoadedEvent.class).subscribe(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onMonitorEvent((NavigateLoadedEvent) o);
            }

            public void onMonitorEvent(NavigateLoadedEvent monitorEvent) {
                // Only events whose value is monitor_key_category trigger a retry. The monitor
                // stays subscribed afterwards, and if the retry is still invalid, the active check
                // in monitorCategoryChanges stops a second monitor from being created.
                if ("monitor_key_category".equals(monitorEvent.value)) {
                    getCategoriesFromNet();
                    return;
                }
            }
        });
        categoryMonitor = subscription;
        if (getContext() != null && (getContext() instanceof BaseFragmentActivity)) {
            ((BaseFragmentActivity) getContext()).addSubscription(subscription);
        }
    }

    /**
     * Each call adds one more subscription. It is called only when liveCategoryInit turns true,
     * and the type 80 event clears them, so there is one subscription per init cycle.
     */
    private void monitorLiveCategoryView() {
        MusLogger.debugCaller("initLiveCategoryViewMonitor: ");
        // Events are moved to the main thread because the handler adds and removes children of the
        // container.
        Subscription subscription = EventBus.getInstance().observe(LiveCategoryAction.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleLiveCategoryEvent((LiveCategoryAction) o);
                    }

                    public void onLiveCategoryEvent(LiveCategoryAction event) {
                        handleLiveCategoryEvent(event);
                    }
                });
        subscriptions.add(subscription);
    }

    private void handleLiveCategoryEvent(final LiveCategoryAction event) {
        switch (event.type) {
            // The event's view is put at index 0. If a different view is current it replaces that
            // view, and the same view arriving again is ignored.
            case 16:
                if (liveCategoryView == null) {
                    MusLogger.debugCaller("onNext: add live category view");
                    liveCategoryView = event.source;
                    mCategoryContainer.addView(event.source, 0);
                } else if (liveCategoryView != event.source) {
                    MusLogger.debugCaller("onNext: replace live category view");
                    mCategoryContainer.removeView(liveCategoryView);
                    liveCategoryView = event.source;
                    mCategoryContainer.addView(event.source, 0);
                }
                break;
            // The event's view is removed even if it is not the current one, and it is forgotten
            // only when it matches the current one.
            case 32:
                MusLogger.debugCaller("onNext: remove live category view");
                mCategoryContainer.removeView(event.source);
                if (liveCategoryView == event.source) {
                    liveCategoryView = null;
                }
                break;
            // The current view and the init flag are cleared, so the next populateViews asks the
            // live module for a new view. Event types other than 16, 32 and 80 fall through and
            // are ignored.
            case 80:
                MusLogger.debugCaller("onNext: destroy live category view");
                if (liveCategoryView != null) {
                    mCategoryContainer.removeView(liveCategoryView);
                }
                liveCategoryView = null;
                liveCategoryInit = false;
                subscriptions.unsubscribe();
                // an unsubscribed container drops every later add, so a re-init needs a fresh one
                subscriptions = new CompositeSubscription();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before fetching, so one attach resumes the work only once.
        if (refetchOnAttach) {
            refetchOnAttach = false;
            getCategoriesFromNet();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This is read before the unsubscribe calls below, because afterwards both subscriptions
        // report as unsubscribed. Detaching mid-request sets it to true, and the next attach then
        // refetches.
        refetchOnAttach = (categoryRequest != null && !categoryRequest.isUnsubscribed())
                || (categoryMonitor != null && !categoryMonitor.isUnsubscribed());
        if (categoryRequest != null) {
            categoryRequest.unsubscribe();
        }
        if (categoryMonitor != null) {
            categoryMonitor.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

}
