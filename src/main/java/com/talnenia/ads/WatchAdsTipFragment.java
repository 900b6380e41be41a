package com.talnenia.ads;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.talnenia.ads.entity.Coupon;
import com.talnenia.lively.ads.R;

import app.media.UserPrefs;

/**
 * Tells the user that a rewarded video earns coins before it starts. "Watch" hands over to the
 * listener; with "don't show again" ticked the tip is not shown any more.
 */
public class WatchAdsTipFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "watch_ads_tip";

    public interface Listener {
        void onWatchAdsClick(Coupon coupon);

        void onDismiss();
    }

    private Listener listener;
    private CheckBox neverShowCheck;

    public static WatchAdsTipFragment show(FragmentActivity activity) {
        WatchAdsTipFragment fragment = new WatchAdsTipFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_watch_ads_tip, container, false);
        neverShowCheck = (CheckBox) view.findViewById(R.id.cb_watch_ads_never_show);
        view.findViewById(R.id.btn_watch_ads).setOnClickListener(this);
        view.findViewById(R.id.btn_watch_ads_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (neverShowCheck != null && neverShowCheck.isChecked()) {
            UserPrefs.getInstance().hideWatchAdsTips();
        }
        if (v.getId() == R.id.btn_watch_ads && listener != null) {
            // The tip carries no coupon of its own; the presenter keeps the one it requested.
            listener.onWatchAdsClick(null);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
