/*
 * Shows one selectable category with its name, icon, colored icon background and a checkbox.
 * bindCategory fills the views from a Category and keeps the category's checked flag in step with
 * the checkbox. A checkbox change writes the flag back and posts a CategoryCheckItem on the app
 * event bus, and a tap on the item flips the checkbox. Both constructors inflate
 * layout_choose_category_item through initViews and bind the fields.
 */
package com.talnenia.musically.customview.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Category;

import app.media.AppEventBus;
import app.media.CategoryCheckItem;
import app.media.FrescoImageHelper;

public class ChooseCategoryItemView extends FrameLayout {

  @BindView(R.id.category_bg)
  View mIconBg;
  @BindView(R.id.category_icon)
  SimpleDraweeView mCategoryIcon;
  @BindView(R.id.category_name)
  TextView mCategoryNameText;
  @BindView(R.id.select_checkbox)
  CheckBox mCheckBox;

  public ChooseCategoryItemView(Context context) {
    super(context);
    initViews();
  }

  public ChooseCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.layout_choose_category_item, this);
    ButterKnife.bind(this);
  }

  public void bindCategory(final Category category) {
    String categoryName = category.getDisplayName();
    mCategoryNameText.setText(categoryName);

    FrescoImageHelper.loadImage(category.getMusicallyIcon(), mCategoryIcon);

    // The background must be a GradientDrawable, or the cast throws. The stored color gets a "#"
    // prefix, e.g. "FF0000" becomes "#FF0000". A result that cannot be parsed leaves the color
    // as it was.
    GradientDrawable bgDrawable = (GradientDrawable) mIconBg.getBackground().mutate();
    // mutate() above gives this background its own state, so setColor does not recolor other views
    // that share the same drawable.
    try {
      bgDrawable.setColor(Color.parseColor("#" + category.getColor()));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

    // The old listener is removed before setChecked so that restoring the state does not fire it.
    // Otherwise a reused view would write this state into its previous category and post an event.
    mCheckBox.setOnCheckedChangeListener(null);
    mCheckBox.setChecked(category.isChecked());

    mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        category.setChecked(isChecked);
        CategoryCheckItem categoryCheckItem = new CategoryCheckItem();
        categoryCheckItem.setCategory(category);
        categoryCheckItem.setCheckBox(mCheckBox);
        AppEventBus.getInstance().post(categoryCheckItem);
      }
    });

    // The tap flips the checkbox, not the flag; the checkbox listener then updates the category
    // and posts the event. For example, with an unchecked category a tap checks the box, and the
    // listener sets the flag to true and posts once.
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isChecked = !category.isChecked();
        mCheckBox.setChecked(isChecked);
      }
    });
  }


}
