/*
 * Connects PrivateInformationActivity to its views. The constructor finds each required view in
 * source and stores it in the activity's fields. It also wires a debounced click on the close icon
 * to clickCloseIcon and loads the title string. unbind reverses this and may run only once.
 */
package com.talnenia.musically.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class PrivateInformationActivity_ViewBinding<T extends PrivateInformationActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the activity's field is cleared.
   */
  private View closeIconView;

  public PrivateInformationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", AvenirTextView.class);
    target.mLayoutPrivateInfo = Utils.findRequiredViewAsType(source, R.id.layout_private_info, "field 'mLayoutPrivateInfo'", LinearLayout.class);
    // findRequiredView fails if the id is absent, and its message names the field and method that
    // need it.
    View view = Utils.findRequiredView(source, R.id.close_icon, "field 'mCloseIcon' and method 'clickCloseIcon'");
    target.mCloseIcon = Utils.castView(view, R.id.close_icon, "field 'mCloseIcon'", IconTextView.class);
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCloseIcon();
      }
    });

    Resources res = source.getResources();
    target.mTitle = res.getString(R.string.private_information);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTextView = null;
    target.mLayoutPrivateInfo = null;
    target.mCloseIcon = null;

    closeIconView.setOnClickListener(null);
    closeIconView = null;


    this.target = null;
  }
}
