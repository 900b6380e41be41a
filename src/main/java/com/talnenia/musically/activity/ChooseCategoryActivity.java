/*
 * Full-screen list for choosing one category for a Musical passed in KEY_MUSICAL, with the
 * category matching KEY_CATEGORY_ID pre-checked. Categories come from the local DAO, or from a
 * server request whose URL comes from DiscoverNavigator when the DAO has none. Selections arrive
 * as CategoryCheckItem events on the EventBus and are handled on the main thread. Each such event
 * closes the screen, as does the close icon.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.ChooseCategoryAdapter;
import com.talnenia.musically.musservice.domain.Category;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.CategoryTagBean;
import com.talnenia.musically.network.retrofitmodel.response.DiscoverPageBean;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;
import java.util.List;

import app.media.CategoryCheckItem;
import app.media.CategorySubscriber;
import app.media.DaoFactory;
import app.media.DiscoverNavigator;
import app.media.EventBus;
import app.media.RetrofitManager;
import app.media.SimpleSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChooseCategoryActivity extends BaseFragmentActivity implements View.OnClickListener {

    @BindView(R.id.list_view) PullToRefreshListView mListView;
    @BindView(R.id.close_icon) ImageView mBtnClose;

    private ChooseCategoryAdapter adapter;
    /**
     * The last checked item, kept so that its checkbox can be unchecked when another category is
     * checked.
     */
    private CategoryCheckItem selectedItem = null;
    private Musical musical;
    /**
     * 0 when the intent carries no extras; no category is pre-checked unless one has this id.
     */
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        setContentView(R.layout.activity_choose_category);
        ButterKnife.bind(this, this);
    }

    @Override
    protected void initComponents() {
        // initListView must run first, because it creates the adapter that the selection handler
        // and hideLoading use.
        setPage(SPage.PAGE_ADD_CATEGORY);
        initListView();
        subscribeCategorySelection();
        hideLoading();
    }

    /**
     * Despite its name, this fills the list: it uses stored categories when there are any, and
     * fetches from the server only when the DAO returns an empty list.
     */
    private void hideLoading() {
        List<Category> categories = DaoFactory.getShaderDao().findAll();
        if (categories.isEmpty()) {
            fetchCategories();
        } else {
            markSelectedCategory(categories);
            adapter.setItems(categories);
            adapter.notifyDataSetChanged();
        }
    }

    private void subscribeCategorySelection() {
        Subscription subscription = EventBus.getInstance()
                .toObservable(CategoryCheckItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSelection((CategoryCheckItem) o);
                    }

                    public void handleSelection(CategoryCheckItem item) {
                        // A checked event unchecks the previous checkbox and records the new item.
                        // An unchecked event clears selectedItem only when its id matches; with id
                        // 5 selected, unchecking 5 clears it, while unchecking 7 leaves it.
                        if (item.getCategory().isChecked()) {
                            if (selectedItem != null) {
                                selectedItem.getCheckBox().setChecked(false);
                            }
                            adapter.selectCategory(item.getCategory());
                            selectedItem = item;
                        } else {
                            if (selectedItem != null
                                    && item.getCategory().getCategoryId() == selectedItem.getCategory().getCategoryId()) {
                                selectedItem = null;
                            }
                        }
                        // Any selection event, checked or not, closes the screen.
                        finish();
                    }
                });
        addSubscription(subscription);
    }

    private void initListView() {
        if (getIntent().getExtras() != null) {
            musical = getIntent().getParcelableExtra("KEY_MUSICAL");
            categoryId = getIntent().getIntExtra("KEY_CATEGORY_ID", 0);
        }
        // finish() only schedules closing, so the rest of setup still runs when no Musical was
        // passed.
        if (musical == null) {
            finish();
        }
        // Pull-to-refresh is off, so the list is only filled by hideLoading or fetchCategories.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        //add choose hint text
        View headTextView = LayoutInflater.from(this).inflate(R.layout.layout_head_text, null, false);
        TextView textView = (TextView) (headTextView.findViewById(R.id.head_text));
        textView.setText(getString(R.string.choose_category_title));

        View footView = LayoutInflater.from(this).inflate(R.layout.layout_empty_title_view, null, false);

        // Header and footer are added before the adapter is set.
        mListView.getRefreshableView().addHeaderView(headTextView);
        mListView.getRefreshableView().addFooterView(footView);

        adapter = new ChooseCategoryAdapter(this);
        mListView.setAdapter(adapter);

        //init close_btn
        mBtnClose.setOnClickListener(this);
    }

    /**
     * Both the base URL and the request path come from the navigation config, not from the default
     * service setup.
     */
    private void fetchCategories() {
        BaseNavigateResult navigateResult = DiscoverNavigator.getCategoryTagsResult();
        Subscription subscription = RetrofitManager.getInstance().create(APIService.class, navigateResult.getBaseUrl())
                .getCategories(navigateResult.getPath())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CategorySubscriber() {
                    @Override
                    public void onNext(Object o) {
                        saveCategories((MusResponse<DiscoverPageBean<CategoryTagBean>>) o);
                    }

                    @Override
                    public void saveCategories(MusResponse<DiscoverPageBean<CategoryTagBean>> musResponse) {
                        // An unsuccessful response leaves the list empty, and the screen stays
                        // open until the user closes it.
                        if (musResponse.isSuccess()) {
                            List<CategoryTagBean> beans = musResponse.getResult().getList();
                            List<Category> categories = new ArrayList<>();
                            for (CategoryTagBean bean : beans) {
                                categories.add(Category.fromTagBean(bean));
                            }
                            markSelectedCategory(categories);
                            adapter.setItems(categories);
                        }
                    }
                });
        addSubscription(subscription);
    }


    /**
     * Checks only the first category whose id matches categoryId, then stops.
     */
    private void markSelectedCategory(List<Category> categories) {
        for (Category category : categories) {
            if (category.getCategoryId() == categoryId) {
                category.setChecked(true);
                break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; list selections close the screen through the
        // EventBus handler.
        switch (v.getId()) {
            case R.id.close_icon: {
                finish();
                break;
            }

            default:
                break;
        }
    }
}
