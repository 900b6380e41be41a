package com.talnenia.coindrop.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;

import app.media.CoinDropEvents;
import app.media.CoinDropHost;
import app.media.CoinDropPresenter;
import app.media.GiftInfo;

/**
 * A coin drop waiting in the room: who dropped it, a button to grab it and one to let it go.
 */
public class CoinDropGrabFragment extends Fragment implements CoinDropHost {

    private GiftInfo coinDrop;
    private CoinDropPresenter listener;
    private View grabButton;

    public void setCoinDrop(GiftInfo coinDrop) {
        this.coinDrop = coinDrop;
    }

    public void setListener(CoinDropPresenter listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_drop_grab, container, false);
        ((TextView) view.findViewById(R.id.coin_drop_title)).setText(getString(R.string.coin_drop_from, coinDrop.title));
        grabButton = view.findViewById(R.id.coin_drop_grab);
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.grab(CoinDropGrabFragment.this);
            }
        });
        view.findViewById(R.id.coin_drop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDropEvents.reportClickCoinDropClose();
                listener.dismissGrab(true);
            }
        });
        return view;
    }

    @Override
    public void showLoading() {
        grabButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        grabButton.setEnabled(true);
    }
}
