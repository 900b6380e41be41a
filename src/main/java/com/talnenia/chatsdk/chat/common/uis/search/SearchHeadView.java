/*
 * Search header row that inflates its layout, gives the search field the typeface from
 * AvenirTypefaces and hides the soft keyboard when the keyboard's search action is pressed. The
 * constructor inflates first and only then calls initViews, because initViews looks the field up
 * among the inflated children; getSearchView returns that same field.
 */
package com.talnenia.chatsdk.chat.common.uis.search;

import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.chatsdk.R;
import com.talnenia.chatsdk.chat.common.uis.ownfonttextview.AvenirTypefaces;

public class SearchHeadView extends LinearLayout {

    private StyleableSearchView searchView;

    public SearchHeadView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so findViewById in initViews can find them.
        inflater.inflate(R.layout.layout_search_head, this);

        initViews();
    }

    private void initViews() {
        searchView = (StyleableSearchView) findViewById(R.id.search_edit);
        searchView.setTypeface(AvenirTypefaces.getInstance().getAvenirTypeface());

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard; done, next and other actions pass
                // through untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v.getWindowToken());
                }
                // Returning false leaves the action unconsumed, so the field's default
                // editor-action handling still runs after the keyboard is hidden.
                return false;
            }
        });

    }

    protected void hideKeyboard(IBinder windowToken) {
        // A view that is not attached has no window token, and then there is nothing to hide.
        if (windowToken != null) {
            InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public StyleableSearchView getSearchView() {
        return searchView;
    }

}
