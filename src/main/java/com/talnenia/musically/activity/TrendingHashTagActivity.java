/*
 * Shows a list of trending tags taken from the record service's cache, opens a tag's details when
 * a row is tapped, and finishes when the close icon is tapped. onCreate binds views with
 * ButterKnife, builds the adapter in setupViews and only then fills it, since the adapter exists
 * only after setupViews.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.TrendingTagAdapter;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.service.BusinessDataType;
import com.talnenia.musically.utils.ActivityLauncher;

import java.util.List;

public class TrendingHashTagActivity extends BaseFragmentActivity implements View.OnClickListener {
    TrendingTagAdapter adapter;
    @BindView(R.id.closeIcon)
    ImageView mCloseIcon;
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.titleDiv)
    View mTitleDiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trending_hashtag);
        ButterKnife.bind(this);

        setupViews();
        hideLoading();

    }

    /**
     * Fills the adapter from the cached trending tags; a null or empty cache leaves the list
     * empty, and no request is made here.
     */
    private void hideLoading() {
        List<MusicalTag> datas = (List<MusicalTag>) ServiceLocator.getRecordService().findCachedTopTags(BusinessDataType.TRENDING_TAGS);
        if (datas != null && !datas.isEmpty()) {
            adapter.setItems(datas);
        }
    }

    private void setupViews() {
        setTitlePaddingForAPi19_Plus(mTitleDiv);
        mCloseIcon.setOnClickListener(this);
        adapter = new TrendingTagAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes adapter.getItems() to find the tapped tag.
                MusicalTag musicalTag = adapter.getItems().get(position);
                ActivityLauncher.openTagDetails(TrendingHashTagActivity.this, musicalTag.getTagName(), 0, "DiscoverTagCreate");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; clicks from other view ids are ignored.
        switch (v.getId()) {
            case R.id.closeIcon:
                finish();
                break;
        }
    }
}
