/*
 * Inflates a search header layout into this LinearLayout and sets up the text field inside it. The
 * field gets the regular typeface, hides the soft keyboard on the search action, and has its left
 * compound drawable bounded to 15 dp. Both constructors inflate before calling initViews, because
 * initViews reads the child that inflation appends.
 */
package com.talnenia.musically.musuikit.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.musically.musuikit.R;

import app.media.ScreenUtils;
import app.media.TypefaceCache;

public class SearchHeadView extends LinearLayout {

  private EditText searchView;

  public SearchHeadView(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_mus_search_head, this);
    initViews();
  }

  public SearchHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_mus_search_head, this);
    initViews();
  }

  /**
   * Must run after inflation: it takes the last child, which the inflate call has just added, and
   * searches only inside that child.
   */
  private void initViews() {
    // Looked up in the inflated content: a host layout may give this view the same id.
    searchView = (EditText) getChildAt(getChildCount() - 1).findViewById(R.id.search_edit);
    searchView.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
    searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          hideKeyboard(v.getWindowToken());
        }
        // Returning false leaves the action unconsumed, so other handling of the search action
        // still runs after the keyboard is hidden.
        return false;
      }
    });
    // Index 0 is the left drawable, the only one resized here (to 15 dp square). All four are set
    // back so the field uses the new bounds.
    Drawable[] drawablesRight = searchView.getCompoundDrawables();
    if (drawablesRight[0] != null) {
      drawablesRight[0].setBounds(0, 0, ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15));
    }
    searchView.setCompoundDrawables(drawablesRight[0], drawablesRight[1], drawablesRight[2], drawablesRight[3]);
  }

  protected void hideKeyboard(IBinder windowToken) {
    // A view that is not attached to a window has a null token, and then nothing is done.
    if (windowToken != null) {
      InputMethodManager imm =
          (InputMethodManager) getContext()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(windowToken,
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Returns the field found in initViews, so callers can attach their own listeners to it.
   */
  public EditText getSearchView() {
    return searchView;
  }
}
