/*
 * Passive view for the intent-handling presenter. It inflates its layout, shows or hides a loading
 * indicator when asked, and exposes its host activity. The presenter arrives through setPresenter
 * and must be set before onViewCreated, because start is called there without a null check. stop
 * is called from onDestroy.
 */
package com.talnenia.directly.wrapper.intenthandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.directly.common.base.BaseFragment;
import com.talnenia.directly.wrapper.R;

import app.media.IntentHandlerContract;

public class IntentHandlerFragment extends BaseFragment implements IntentHandlerContract.View2 {

    private IntentHandlerContract.Presenter presenter;

    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.directly_fragment_intent_handler, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        findLoadingView(rootView);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void setPresenter(IntentHandlerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoading(boolean loading) {
        // INVISIBLE keeps the indicator's space in the layout, so toggling it does not shift other
        // views. loadingView is only found in onViewCreated, so this must not be called before
        // then.
        loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    private void findLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.lv_loading);
    }
}
