/*
 * Shows a list of photo story ids loaded from a single network request. The base activity's hooks
 * split the work: setupLayout inflates and binds the views, initComponents wires the close button
 * and attaches a fresh adapter, and initState starts the load. Both request callbacks first reset
 * the loading view and then stop if mGridView is null. onDestroy sets it to null, so a response
 * that arrives after the screen is gone neither touches the adapter nor opens a dialog.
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

public class PhotoStoryActivity extends BaseFragmentActivity {

  private LinearFramesListAdapter adapter;

  @BindView(R.id.tx_title)
  AvenirTextView mTitle;

  @BindView(R.id.lv_happing_now_grid)
  ListView mGridView;

  @BindView(R.id.closeIcon)
  View mCloseIcon;

  @BindView(R.id.loadingview)
  LoadingView mLoadingView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setupLayout() {
    setContentView(R.layout.activity_happening_now);
    ButterKnife.bind(this);
  }

  @Override
  public void initComponents() {
    // Uses views bound in setupLayout, so that must run before this.
    setTitlePaddingForAPi19_Plus(mTitle);
    setTitlePaddingForAPi19_Plus(mCloseIcon);
    mCloseIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    adapter = new LinearFramesListAdapter(6);
    // The list keeps this adapter until onDestroy detaches it.
    mGridView.setAdapter(adapter);
  }

  @Override
  public void initState() {
    loadPhotoStories();
  }

  @Override
  public void readArguments(Bundle savedInstanceState) {

  }

  @Override
  public void afterCreate() {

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
    // Order matters here: the adapter is detached while the field is still set, and afterwards the
    // null field is what both request callbacks test.
    mGridView.setAdapter(null);
    mGridView = null;
    super.onDestroy();
  }

  public void loadPhotoStories() {
    // The spinner is shown here and cleared by whichever callback runs; on every path that
    // callback resets it before any other check.
    mLoadingView.show();
    MusicalRequests.loadPhotoStory(new ResultCallback<ResponseDTO<Collection<Long>>>() {
                                         @Override
                                         public void onResult(ResponseDTO<Collection<Long>> responseDTO) {
                                           mLoadingView.reset();
                                           if (mGridView == null) {
                                             return;
                                           }
                                           // A response can arrive but still report failure; its
                                           // error message is then shown in a dialog and the list
                                           // stays unchanged.
                                           if (!responseDTO.isSuccess()) {
                                             new AlertDialogHelper().showMessage(PhotoStoryActivity.this, responseDTO.getErrorMsg());
                                           } else {
                                             // On success the returned id collection goes to the
                                             // adapter, and notifyDataSetChanged makes the list
                                             // redraw with it.
                                             adapter.appendItems(responseDTO.getResult());
                                             adapter.notifyDataSetChanged();
                                           }
                                         }
                                       },
        new ErrorCallback() {
          @Override
          public void onRequestError(Exception e) {
            mLoadingView.reset();
            if (mGridView == null) {
              return;
            }
            // Failures of the request itself, as opposed to an unsuccessful response, go to the
            // base class's showError.
            showError(e);
          }
        });
  }


}
