/*
 * Compound view that inflates the div_preview_choose layout into itself and lets ButterKnife fill
 * in its title text, choice list and check button fields, so those fields are usable only after a
 * constructor returns.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ViewTimeMachineDiv extends RelativeLayout {

  /**
   * These three fields stay null until ButterKnife.bind runs at the end of a constructor.
   */
  @BindView(R.id.tx_effect_typename_h) AvenirTextView txEffectTypenameH;
  @BindView(R.id.recycleview_choose) RecyclerView recycleviewChoose;
  @BindView(R.id.btn_checked) IconView btnChecked;
  private int selectedIndex = 0;
  private TimeMachineTypeListener typeChooseListener;

  /**
   * Only stores the listener, and passing null clears it.
   */
  public void setOnTypeChooseListener(TimeMachineTypeListener l){
    this.typeChooseListener = l;
  }


  public interface TimeMachineTypeListener{
  }

  public ViewTimeMachineDiv(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.div_preview_choose, this);
    // The inflate call uses this view as root, so the layout's children become children of this
    // view, and bind must come after it because it finds the ids among those children.
    ButterKnife.bind(this);
  }

  /**
   * Builds the view from a specified set of attributes.
   * @param context The current context.
   */
  public ViewTimeMachineDiv(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.div_preview_choose, this);
    ButterKnife.bind(this);
  }
}
