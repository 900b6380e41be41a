/*
 * Shows a horizontally scrolling row of discover categories, each a tappable icon with a coloured
 * background and a name. When inflation finishes, the view draws any categories already stored
 * locally and fetches a fresh list from the network, redrawing when the response arrives. When the
 * fetch URL is not yet known, it subscribes to the shared event bus and waits for the category
 * monitor event before fetching. The subscription is held in mMonitorSubscription, dropped on
 * detach from the window and re-created on reattach if it was still pending.
 */
package com.talnenia.musically.customview.discover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import app.media.DiscoverNavigator;
import app.media.CategorySubscriber;
import com.talnenia.musically.common.rx.EventBus;
import app.media.SimpleSubscriber;
import app.media.NavigateLoadedEvent;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchDiscoverCategoryView extends LinearLayout {

    @BindView(R.id.categories_container)
    ViewGroup mCategoryContainer;
    @BindView(R.id.horizontal_scroll)
    HorizontalScrollView mHorizontalScrollView;

    /**
     * Static, so the flag is shared by every instance of this view; while true, locally stored
     * categories are shown first and then refreshed from the network.
     */
    private static boolean shouldRefreshFromNet = true;

    /**
     * Holds the list that renderCategories draws; a successful network response replaces it with a
     * newly built list.
     */
    List<Category> categories = null;

    /**
     * Non-null and unsubscribed means a monitor wait was interrupted by detaching; null means no
     * wait is pending or the monitor event already arrived.
     */
    private Subscription mMonitorSubscription;

    /**
     * Every constructor inflates layout_category_list into this view and binds the annotated
     * fields, so mCategoryContainer is ready before onFinishInflate runs.
     */
    public SearchDiscoverCategoryView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    public SearchDiscoverCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    public SearchDiscoverCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_category_list, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onFinishInflate() {
        // An empty local list means nothing can be shown yet, so only the network fetch runs;
        // otherwise the stored list is drawn at once and the fetch only refreshes it.
        categories = ServiceLocator.getAccountService().findAll();
        if (categories.isEmpty()) {
            getCategoriesFromNet();
        } else {
            renderCategories();
            if (shouldRefreshFromNet) {
                getCategoriesFromNet();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-listens only when a wait was cut short by onDetachedFromWindow; a null subscription
        // means there is nothing to resume.
        if (mMonitorSubscription != null && mMonitorSubscription.isUnsubscribed()) {
            listenForCategoryMonitor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mMonitorSubscription != null) {
            // The field is kept after unsubscribing so onAttachedToWindow can tell that a wait was
            // pending.
            mMonitorSubscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    public void renderCategories() {
        // Clearing first makes each call a full redraw, so a network refresh replaces the cached
        // row instead of appending to it; requires categories to be non-null.
        mCategoryContainer.removeAllViews();
        for (Category category : categories) {
            View categoryView = createCategoryView(category);
            mCategoryContainer.addView(categoryView);
        }
    }

    private View createCategoryView(Category category) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the unit is attached only when renderCategories adds it to
        // the container.
        View categoryUnit = inflater.inflate(R.layout.layout_category_unit, null);
        SimpleDraweeView categoryIcon = (SimpleDraweeView) categoryUnit.findViewById(R.id.category_icon);
        FrescoImageHelper.loadImage(category.getMusicallyIcon(), categoryIcon);
        // Copied into a final local so the click listener can use it after this method returns.
        final int categoryId = category.getCategoryId();
        categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openCategoryDetails(getContext(), categoryId);
                MusicallyApplication.getInstance().getPageStackTracker().newUserEvent(
                        "USER_CLICK", (Object) "CLICK_CATEGORY")
                        .putData("category_id", categoryId).send();
            }
        });
        View categoryBg = categoryUnit.findViewById(R.id.category_bg);
        // The cast requires the category_bg background in layout_category_unit to be a
        // GradientDrawable (a shape drawable).
        GradientDrawable background = (GradientDrawable) categoryBg.getBackground();
        // The colour is stored without '#'. For example, "FF8800" becomes "#FF8800". Text
        // parseColor cannot read leaves the colour as it was.
        try {
            background.setColor(Color.parseColor("#" + category.getColor()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        AvenirTextView txCategoryName = (AvenirTextView) categoryUnit.findViewById(R.id.tag_name);
        txCategoryName.setText(category.getDisplayName());
        return categoryUnit;

    }

    private void getCategoriesFromNet() {
        String url = DiscoverNavigator.getTagsCategoryUrl();
        if (StringHelper.isBlank(url)) {
            // no url yet: wait for the category monitor event and retry then
            listenForCategoryMonitor();
        } else {
            // Results are observed on the main thread because saveCategories ends in
            // renderCategories, which changes views.
            RetrofitManager.getInstance().create(APIService.class)
                    .getCategories(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CategorySubscriber() {
                        @Override
                        public void onNext(Object o) {
                            MusResponse<DiscoverPageBean<CategoryTagBean>> musResponse =
                                    (MusResponse<DiscoverPageBean<CategoryTagBean>>) o;
                            saveCategories(musResponse);
                        }

                        @Override
                        public void saveCategories(MusResponse<DiscoverPageBean<CategoryTagBean>> musResponse) {
                            super.saveCategories(musResponse);
                            // A failed response keeps the previous list, but the row is still
                            // redrawn from it below.
                            if (musResponse.isSuccess()) {
                                // A new list is built rather than appended to, so entries from the
                                // local store or an earlier fetch do not repeat.
                                categories = new ArrayList<>();
                                DiscoverPageBean<CategoryTagBean> pageBean = musResponse.getResult();
                                for (CategoryTagBean categoryTagBean : pageBean.getList()) {
                                    Category category = Category.fromTagBean(categoryTagBean);
                                    categories.add(category);
                                }
                            }
                            renderCategories();
                        }
                    });
        }

    }

    private void listenForCategoryMonitor() {
        // Receives every NavigateLoadedEvent posted on the bus. Only "monitor_key_category" triggers a fetch.
        if (mMonitorSubscription != null) {
            // Dropping any earlier subscription first keeps at most one listener, so one event
            // cannot trigger two fetches.
            mMonitorSubscription.unsubscribe();
        }
        mMonitorSubscription = EventBus.getInstance().ofType(NavigateLoadedEvent.class)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleMonitorKey(((NavigateLoadedEvent) o).value);
                    }

                    public void handleMonitorKey(String monitorKey) {
                        if ("monitor_key_category".equals(monitorKey)) {
                            // Unsubscribing and nulling the field makes the wait one-shot and
                            // stops onAttachedToWindow from resuming it. If the URL is still
                            // blank, getCategoriesFromNet calls listenForCategoryMonitor again and
                            // a new wait begins.
                            if (mMonitorSubscription != null) {
                                mMonitorSubscription.unsubscribe();
                                mMonitorSubscription = null;
                            }
                            getCategoriesFromNet();
                        }
                    }
                });
    }

}
