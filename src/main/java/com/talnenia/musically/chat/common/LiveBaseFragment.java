package com.talnenia.musically.chat.common;

import android.support.v4.app.Fragment;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class LiveBaseFragment extends Fragment {


    /**
     * The framework re-creates fragments through this constructor after a configuration change or
     * process restore.
     */
    public LiveBaseFragment() {
        // Required empty public constructor
    }


}
