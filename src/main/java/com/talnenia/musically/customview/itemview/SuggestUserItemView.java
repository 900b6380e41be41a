/*
 * Wraps a RecommodItemView inside a suggestion row layout and fills it from a SuggestedUser. The
 * suggestion's recommendation reason becomes the description line under the name.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.SuggestedUser;

public class SuggestUserItemView extends RelativeLayout {

    @BindView(R.id.user_detail)
    RecommodItemView mUserDetailView;

    public SuggestUserItemView(Context context) {
        super(context);
        initView();
    }

    public SuggestUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Both constructors share this inflate-then-bind step, so the nested user view is available
     * once construction returns.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_suggest_user_item, this);
        ButterKnife.bind(this);
    }

    public void bindSuggestion(SuggestedUser user) {
        // Delegates all display and follow handling to the nested view. getSuggestBean must return
        // non-null, because it is dereferenced directly.
        mUserDetailView.showUser(user.getUser(), user.getSuggestBean().getRecReason());
    }


}
