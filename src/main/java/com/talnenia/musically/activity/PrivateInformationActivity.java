/*
 * Shows the current account's login identities as rows in a vertical container. onCreate binds the
 * views, sets the title and back glyph, then asks the account service for the user and its linked
 * accounts. It adds one PrivateInfoItemView per identity: phone, then email, then Facebook or
 * Twitter accounts in the order returned.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.utils.TextUtil;
import com.talnenia.musically.customview.PrivateInfoItemView;
import com.talnenia.musically.musservice.ServiceHub;
import com.talnenia.musically.musservice.domain.ThirdUser;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

import java.util.List;

public class PrivateInformationActivity extends BaseFragmentActivity {
  @BindView(R.id.close_icon)
  IconTextView mCloseIcon;
  @BindView(R.id.title_text_view)
  AvenirTextView mTitleTextView;
  @BindView(R.id.layout_private_info)
  LinearLayout mLayoutPrivateInfo;

  @BindString(R.string.private_information)
  String mTitle;

  @OnClick(R.id.close_icon)
  public void clickCloseIcon() {
    finish();
  }

  /**
   * Keeps the first three and last four digits of each 11-digit run and hides the middle four, so
   * 13812345678 becomes 138****5678; text without such a run comes back unchanged.
   */
  private String maskPhone(String phone) {
    return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
  }

  /**
   * Keeps one word character at each end of the local part and keeps the domain, so a local part
   * abcd becomes a****d.
   */
  private String maskEmail(String email) {
    return email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
  }

  private void setTransparentStatusBar() {
    mTitleTextView.setText(mTitle);
    mCloseIcon.setText(getString(R.string.fa_chevron_left));
  }

  private void loadUserInfo() {
    User user = ServiceHub.getAccountService().getCurrentUser();

    // A blank phone or email adds no row; the second argument tags the row kind, 0 to 3 in the
    // order used here.
    if (TextUtil.isNotBlank(user.getPhone())) {
      addInfoItem().setLoginInfo(maskPhone(user.getPhone()), 0);
    }

    if (TextUtil.isNotBlank(user.getEmail())) {
      addInfoItem().setLoginInfo(maskEmail(user.getEmail()), 1);
    }

    List<ThirdUser> listUser = ServiceHub.getAccountService().getThirdUsers(user.getUserId().longValue());
    for (ThirdUser thirdUser : listUser) {
      // The continue skips the Twitter test after a Facebook match; any other social value adds no
      // row.
      if (TextUtil.equalsSafe("facebook", thirdUser.getSocial())) {
        addInfoItem().setLoginInfo(thirdUser.getScreenName(), 2);
        continue;
      }

      if (TextUtil.equalsSafe("twitter", thirdUser.getSocial())) {
        addInfoItem().setLoginInfo(thirdUser.getScreenName(), 3);
      }

    }

  }

  private PrivateInfoItemView addInfoItem() {
    PrivateInfoItemView itemView = new PrivateInfoItemView(this);
    mLayoutPrivateInfo.addView(itemView);

    return itemView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_information);
    ButterKnife.bind(this);
    // Runs after ButterKnife.bind because it writes to bound views, which are null before binding.
    setTransparentStatusBar();
    loadUserInfo();
  }


  protected boolean isStatusBarTintEnabled() {
    return false;
  }
}
