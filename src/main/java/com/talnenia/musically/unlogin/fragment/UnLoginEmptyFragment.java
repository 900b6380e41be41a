/*
 * Fragment whose only content is the layout_mus_empty layout returned by getLayoutId.
 */
package com.talnenia.musically.unlogin.fragment;

import com.talnenia.musically.R;
import com.talnenia.musically.fragment.base.MusFragment;

public class UnLoginEmptyFragment extends MusFragment {
    @Override
    public int getLayoutId() {
        return R.layout.layout_mus_empty;
    }
}
