/*
 * Builds a three-tab menu of people, tags and sounds from an inflated layout. A tap on a tab hides
 * all three underline views, shows the one under that tab, reports the tab index to an optional
 * listener and gives that tab the highlight colour while the other two turn black. setMenuSelected
 * selects a tab from code by simulating a click, so it runs the same onClick path and also
 * notifies the listener.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ViewViewpageMenu extends LinearLayout implements View.OnClickListener {

  MenuClickListener menuClickListener;

  @BindView(R.id.menu_people)
  AvenirTextView menuPeople;

  @BindView(R.id.ment_tags)
  AvenirTextView menuTags;

  @BindView(R.id.menu_sounds)
  AvenirTextView menuSounds;

  @BindView(R.id.lineone)
  View lineone;

  @BindView(R.id.linetwo)
  View linetwo;

  @BindView(R.id.linethree)
  View linethree;

  public ViewViewpageMenu(Context context) {
    super(context);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_pagemenu, this);
    initView();
  }

  public ViewViewpageMenu(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_pagemenu, this);
    initView();
  }

  private void initView() {
    ButterKnife.bind(this);
    menuPeople.setOnClickListener(this);
    menuSounds.setOnClickListener(this);
    menuTags.setOnClickListener(this);
    // Only the text colours are set at construction: underline visibility stays as the layout
    // inflated it, and the listener is not called.
    highlightSelected(0);
  }

  @Override
  public void onClick(View view) {
    // Only the three registered tab views reach this listener; any other id falls through without
    // effect.
    switch (view.getId()) {
      case R.id.menu_people:
        hideLines();
        lineone.setVisibility(View.VISIBLE);
        setMenuCallBack(0);
        highlightSelected(0);
        break;
      case R.id.ment_tags:
        hideLines();
        linetwo.setVisibility(View.VISIBLE);
        setMenuCallBack(1);
        highlightSelected(1);
        break;
      case R.id.menu_sounds:
        hideLines();
        linethree.setVisibility(View.VISIBLE);
        setMenuCallBack(2);
        highlightSelected(2);
        break;
    }
  }

  // Tab indices: 0 = people, 1 = tags, 2 = sounds
  private void highlightSelected(int which) {
    menuPeople.setTextColor(which == 0 ? getRedColor() : getBlackColor());
    menuTags.setTextColor(which == 1 ? getRedColor() : getBlackColor());
    menuSounds.setTextColor(which == 2 ? getRedColor() : getBlackColor());
  }

  /**
   * The highlight colour is read from resources on every call, while the unselected colour is a
   * fixed opaque black.
   */
  private int getRedColor() {
    return getResources().getColor(R.color.tx_isfeatured_bgcolor);
  }

  private int getBlackColor() {
    return Color.parseColor("#000000");
  }

  private void hideLines() {
    lineone.setVisibility(View.INVISIBLE);
    linetwo.setVisibility(View.INVISIBLE);
    linethree.setVisibility(View.INVISIBLE);
  }

  /**
   * performClick runs onClick at once, so underline, colours and listener update just as for a
   * user tap. Example: pos 1 clicks the tags label, shows linetwo and reports 1. A pos outside 0
   * to 2 does nothing.
   */
  public void setMenuSelected(int pos) {
    switch (pos) {
      case 0:
        menuPeople.performClick();
        break;
      case 1:
        menuTags.performClick();
        break;
      case 2:
        menuSounds.performClick();
        break;
    }
  }

  /**
   * A null listener is allowed; selections made before setOnMenuClickListener is called are simply
   * not reported.
   */
  private void setMenuCallBack(int pos) {
    if (menuClickListener != null) {
      menuClickListener.onMenuItemSelected(pos);
    }
  }

  /**
   * Called on every tab tap or setMenuSelected call, even when that tab is already selected.
   */
  public interface MenuClickListener {
    void onMenuItemSelected(int pos);
  }

  /**
   * Replaces any earlier listener; passing null stops the callbacks.
   */
  public void setOnMenuClickListener(MenuClickListener listener) {
    menuClickListener = listener;
  }
}
