package com.talnenia.coindrop.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.lively.R;
import com.talnenia.lively.service.storage.domain.CoinDropGrabBean;

import app.media.CoinDropEvents;
import app.media.CoinDropPresenter;

/**
 * What a grab got: the coins won (none when the drop was empty) and a button to close it.
 */
public class CoinDropResultGetBaseFragment extends Fragment {

    private CoinDropPresenter listener;

    public static CoinDropResultGetBaseFragment newInstance(CoinDropGrabBean bean) {
        CoinDropResultGetBaseFragment fragment = new CoinDropResultGetBaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("coin_drop_result", bean);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(CoinDropPresenter listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_drop_result, container, false);
        CoinDropGrabBean bean = (CoinDropGrabBean) getArguments().getSerializable("coin_drop_result");
        ((TextView) view.findViewById(R.id.coin_drop_amount)).setText(getString(R.string.contributors_desc, String.valueOf(bean.amount)));
        view.findViewById(R.id.coin_drop_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinDropEvents.reportClickCoinDropGotIt();
                if (listener != null) {
                    listener.dismissResult(true);
                } else {
                    getFragmentManager().beginTransaction().remove(CoinDropResultGetBaseFragment.this).commit();
                }
            }
        });
        return view;
    }
}
