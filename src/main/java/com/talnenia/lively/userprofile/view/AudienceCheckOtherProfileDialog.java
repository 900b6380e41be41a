/*
 * A ProfileDialog that supplies the audience bottom layout and handles one extra click. A tap on
 * tv_profile opens the profile, and every other click falls through to ProfileDialog.onClick.
 */
package com.talnenia.lively.userprofile.view;

import android.content.Context;
import android.view.View;

import com.talnenia.lively.R;

/**
 * 观众 查看 主播 dialog
 */
public class AudienceCheckOtherProfileDialog extends ProfileDialog {

  public AudienceCheckOtherProfileDialog(Context context) {
    super(context);
    // tv_profile must exist once the ProfileDialog constructor returns; otherwise findViewById
    // returns null and this call throws a NullPointerException.
    setupClickListeners();
  }

  @Override
  protected int getBottomLayoutId() {
    return R.layout.live_layout_profile_card_bottom_audience;
  }

  private void setupClickListeners() {
    findViewById(R.id.tv_profile).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_profile) {
      openProfile();
    } else {
      super.onClick(v);
    }
  }
}
