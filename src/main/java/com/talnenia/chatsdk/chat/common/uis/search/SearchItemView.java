/*
 * List item with a search field whose full text is posted on the default EventBus after every
 * edit. initViews finds the field and an overlay click view, setSearchClickable shows or removes
 * that overlay, and bindData re-registers the click listeners and the text watcher each time the
 * item is bound. At most one watcher created here is attached at a time, because the previous one
 * is removed before a new one is added.
 */
package com.talnenia.chatsdk.chat.common.uis.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.common.utils.ViewHelper;
import com.talnenia.lively.common.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class SearchItemView extends BaseItemView implements View.OnClickListener {

    private StyleableSearchView searchView;
    private View clickView;
    private TextWatcher searchTextWatcher;

    public SearchItemView(Context context) {
        super(context);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_searchview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        searchView = (StyleableSearchView) findViewById(R.id.edit_search);
        // Sets the hint that StyleableSearchView paints itself while the field is empty.
        searchView.setInitStringVaule(MentionUtils.getStringRes(R.string.live_search));

        clickView = findViewById(R.id.view_clickview);
    }

    public void setSearchClickable(boolean isClickable) {
        // 1: visible and enabled, 2: gone
        int state = isClickable ? 1 : 2;
        ViewHelper.setViewState(clickView, state);

        // A non-clickable item also loses the field's background; turning clickability back on
        // does not restore it.
        if (!isClickable) {
            searchView.setBackground(null);
        }
    }

    @Override
    public void bindData(MessageItem item) {
        super.bindData(item);
        // Listeners are registered on every bind rather than once, so a recycled view always
        // carries a fresh watcher.
        registerListeners();
    }

    /**
     * bind listener to itemview
     */
    public void registerListeners() {
        this.setOnClickListener(this);
        clickView.setOnClickListener(this);

        addSearchTextWatcher();
    }

    private void addSearchTextWatcher() {
        // Without this removal, each rebind of the same view would stack another watcher, and one
        // edit would post several identical events.
        if (searchTextWatcher != null) {
            searchView.removeTextChangedListener(searchTextWatcher);
        }
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The event carries the whole current text, not the changed range, so subscribers
                // can use it directly as the query.
                SearchEvent event = new SearchEvent(2, s.toString());
                EventBus.getDefault().post(event);
            }
        };
        searchView.addTextChangedListener(searchTextWatcher);
    }


    @Override
    public void onClick(View v) {

        // Clicks on the item itself reach this method too, but only the overlay's id gets past
        // this check, and that click is only logged.
        if (v.getId() == R.id.view_clickview) {
            LogUtils.error("eventbus send %s", this);
        }
    }


    public EditText getSearchView() {
        return searchView;
    }

}
