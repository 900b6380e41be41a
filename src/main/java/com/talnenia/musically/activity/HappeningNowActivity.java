/*
 * Lists recent musical ids requested through MusicalRequests. Binding the layout fills the view
 * fields, and initComponents wires the close button and attaches an empty adapter. loadData then
 * shows the spinner, and its callbacks either append the ids to that adapter or show an error. The
 * adapter must exist before a result arrives. Each callback checks mGridView, which onDestroy sets
 * to null, so a late response after the screen is gone only resets the spinner.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.LinearFramesListAdapter;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.Collection;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Shows recent musical ids in a list. Data is requested once, from initState, and goes to the
 * adapter when it arrives.
 */
public class HappeningNowActivity extends BaseFragmentActivity {

    @BindView(R.id.tx_title)
    AvenirTextView mTitle;
    @BindView(R.id.lv_happing_now_grid)
    ListView mGridView;
    @BindView(R.id.closeIcon)
    View mCloseIcon;
    @BindView(R.id.loadingview)
    LoadingView mLoadingView;

    private LinearFramesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_happening_now);
        // Must follow setContentView: binding looks up required ids in the inflated layout, and a
        // missing view makes the lookup throw.
        ButterKnife.bind(this);
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
    }

    @Override
    public void afterCreate() {
    }

    @Override
    public void initComponents() {
        setTitlePaddingForAPi19_Plus(mTitle);
        setTitlePaddingForAPi19_Plus(mCloseIcon);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new LinearFramesListAdapter(6);
        // The list starts empty; rows are added only when loadData's result arrives.
        mGridView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Nulling mGridView is the signal the request callbacks test, so a response arriving after
        // destruction touches no views or dialogs.
        mGridView.setAdapter(null);
        mGridView = null;
        super.onDestroy();
    }

    @Override
    public void initState() {
        loadData();
    }

    public void loadData() {
        mLoadingView.show();
        MusicalRequests.loadRecentMusicals(new ResultCallback<ResponseDTO<Collection<Long>>>() {
            @Override
            public void onResult(ResponseDTO<Collection<Long>> musicalIds) {
                // The spinner is reset before the destroyed check, so it is cleared whatever the
                // outcome.
                mLoadingView.reset();
                if (null == mGridView) {
                } else {
                    if (musicalIds.isSuccess()) {
                        adapter.appendItems(musicalIds.getResult());
                        // Without this notification the ListView would not redraw to show the
                        // appended ids.
                        adapter.notifyDataSetChanged();
                    } else {
                        AlertDialogHelper dialog = new AlertDialogHelper();
                        // A response can arrive yet report failure; its own error message is shown
                        // in a dialog here.
                        dialog.showMessage(HappeningNowActivity.this, musicalIds.getErrorMsg());
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                mLoadingView.reset();
                if (null == mGridView) {
                } else {
                    // Transport-level failures, as opposed to a failed response, go to the base
                    // class's showError.
                    showError(e);
                }
            }
        });
    }
}
