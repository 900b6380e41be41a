/*
 * The Giphy panel: a horizontal list of results, a search field, a cancel button, a no-result
 * label and a trending divider. setAdapter wires the list and routes item clicks back out through
 * OnGiphyLayoutListener. It also attaches a watcher that, on each change of the search text,
 * either starts a sticker download for the keyword or stops downloads when the text is blank.
 * setSearchMode opens or closes the search field while keeping the panel visible, and
 * inflateLayout hides the panel and resets the search. Callers use matchesSearch to check whether
 * incoming results still belong to the current keyword.
 */
package com.talnenia.directly.wrapper.messagelist.giphy.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.talnenia.directly.ui.R;
import com.talnenia.directly.ui.widget.styleableMsgAdapter.BaseItemView;

import app.media.AdapterListener;
import app.media.ChatSessionManager;
import app.media.SectionedAdapter;
import app.media.StringUtils2;

public class GiphyLayoutView extends BaseItemView implements View.OnClickListener, AdapterListener{
    private View noResultView;
    private BackFontableEditText searchView;
    private RecyclerView recyclerView;
    private View cancelButton;
    private View trendingDivider;

    /**
     * The text last typed into the search field. It stays empty until the watcher sees a change.
     */
    private String searchKeyword = "";
    /**
     * Set by setSearchMode(true) and cleared only by inflateLayout.
     */
    private boolean searching = false;
    /**
     * Holds the inverse of the last setSearchMode argument. It does not follow the view's actual
     * visibility.
     */
    private boolean hidden = false;

    public GiphyLayoutView(Context context) {
        super(context);
    }

    public GiphyLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_im_widget_emotion_giphy;
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        searchView = (BackFontableEditText)this.findViewById(R.id.search_giphy);
        noResultView = this.findViewById(R.id.tx_noresult);
        cancelButton = this.findViewById(R.id.btn_cancel);
        trendingDivider = this.findViewById(R.id.div_trending);

        cancelButton.setOnClickListener(this);
    }

    public BackFontableEditText getSearchView(){
        return searchView;
    }

    /**
     * The search watcher is attached here, so the search field has no effect on downloads before
     * an adapter is set.
     */
    public void setAdapter(SectionedAdapter adapter){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        setupSearchWatcher();
    }

    @Override
    public void onItemClick(View view, int position) {
        if(listener!=null){
            listener.onGiphyItemClick(position);
        }
    }

    @Override
    public void onReachEnd() {

    }

    private void setupSearchWatcher(){
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text starts a sticker download for that keyword. Blank text stops
                // downloads, and that includes the empty string written by setSearchMode(true) and
                // inflateLayout.
                searchKeyword = s.toString();
                if(!StringUtils2.isBlank(searchKeyword)){
                    ChatSessionManager.getInstance().downloadSticker(searchKeyword);
                }else {
                    ChatSessionManager.getInstance().stopStickerDownloads();
                }
            }
        });
    }

    /**
     * Always false while the search text is blank. Otherwise the answer comes from
     * StringUtils2.isEqual, comparing the given keyword with the current search text.
     */
    public boolean matchesSearch(String keyword){
        boolean matches = !StringUtils2.isBlank(searchKeyword)
                && StringUtils2.isEqual(keyword, searchKeyword);

        return matches;
    }

    /**
     * Always makes the panel visible and hides the no-result label. With show true, it shows the
     * search field and cancel button, clears the field and focuses it. With false, it hides both
     * and leaves searching unchanged.
     */
    public void setSearchMode(boolean show){
        this.hidden=!show;
        setVisibility(View.VISIBLE);
        hideNoResult();
        if(show){
            searching = true;
            searchView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            searchView.setText("");
            searchView.requestFocus();
        }else {
            searchView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Hides the whole panel and resets the search state. Clearing the field goes through the
	 * watcher, which stops sticker downloads.
	 */
	public void inflateLayout(){
        setVisibility(View.GONE);
        hideNoResult();

        searching = false;
        searchView.setText("");
    }
	
	public boolean isSearching(){
        return searching;
    }

    @Override
    public void onClick(View v) {
        // Cancel only reports the click. Closing the panel is left to the listener.
        if(v.getId()==R.id.btn_cancel){
            if(listener!=null){
                listener.onCancelClick();
            }
        }
    }

    public void hideTrendingDivider(){
        if(trendingDivider!=null){
            trendingDivider.setVisibility(View.INVISIBLE);
        }
    }

    public void showTrendingDivider(){
        if(trendingDivider!=null){
            trendingDivider.setVisibility(View.VISIBLE);
        }
    }

    public OnGiphyLayoutListener listener;
    public void setOnGiphyLayoutListener(OnGiphyLayoutListener listener){
        this.listener = listener;
    }

    public interface OnGiphyLayoutListener{
        void onGiphyItemClick(int index);
        void onCancelClick();
    }

    public void scrollToTop(){
        // Posting defers the scroll until after any pending layout, so it also applies to data
        // that was just set.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    public void showNoResult(){
        noResultView.setVisibility(View.VISIBLE);
    }

    public void hideNoResult(){
        // INVISIBLE keeps the label's space, so the layout does not shift when results come and
        // go.
        noResultView.setVisibility(View.INVISIBLE);
    }

    public boolean isHidden(){
        return hidden;
    }
}
