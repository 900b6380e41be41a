package com.talnenia.lively.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LiveGenericFragment extends LiveBaseFragment implements View.OnClickListener {

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and params are always set up. Listeners, loading and refresh run in this order
        // only when shouldInitData allows, so refreshUi always runs after loadData.
        initViews();
        initParams();
        if(shouldInitData()){
            setupListeners();
            loadData();
            refreshUi();
        }
    }

    /**
     * Whether listeners and data are set up once the activity is created.
     * By default they are.
     */
    protected boolean shouldInitData(){
        return true;
    }

    @Override
    public int getFragmentType(){
        return 0;
    }


    /**
     * Get the layout identifier to inflate.
     */
    protected abstract int getLayoutId();

    /**
     * Init views of the root view in this fragment.
     */
    protected abstract void initViews();

    /**
     * Init the instance variables here.
     */
    protected abstract void initParams();

    /**
     * Set click event listener here.
     */
    protected abstract void setupListeners();

    /**
     * Method for loading data.
     */
    protected abstract void loadData();

    /**
     * Method for refreshing the user interface with the data been loaded
     * successfully.
     */
    protected abstract void refreshUi();

    @Override
    public void onClick(View v) {}

}
