/*
 * Inflates a single-badge layout with an icon and a name label and fills them from one
 * UserBadgeDTO. setBadge takes the icon URL and background colour from the badge's property map
 * and the label from its badge name, and records the badge URL in a field. Binding happens in
 * init, so the bound views exist as soon as any constructor returns.
 */
package com.talnenia.musically.customview.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.BadgeIcon;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;

import java.util.HashMap;

import app.media.StringUtils2;

public class UserBadgeView extends RelativeLayout {

  @BindView(R.id.view_cate_icon)
  BadgeIcon mViewBadgeIcon;
  @BindView(R.id.tv_cate_name)
  TextView mTvCateName;

  private String url;

  private MusicallyVideoView.UnLoginListener loginListener;

  public void setLoginListener(MusicallyVideoView.UnLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public UserBadgeView(Context context) {
    super(context);
    init();
  }

  public UserBadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_user_single_badge, this);
    ButterKnife.bind(this);
  }

  public void setBadge(UserBadgeDTO badgeDTO) {

    // Each key is optional: when icon or backgroundColor is absent, the icon view keeps whatever
    // it was given before, including values from an earlier badge shown in this view.
    HashMap<String, Object> properties = badgeDTO.getProperties();
    if (properties.containsKey("icon")) {
      // The value is cast to String, so a property stored as another type throws
      // ClassCastException; a null value passes the cast.
      String iconUrl = (String) properties.get("icon");
      mViewBadgeIcon.setImageUrl(iconUrl);
    }
    if (properties.containsKey("backgroundColor")) {
      String bgColor = (String) properties.get("backgroundColor");
      mViewBadgeIcon.setBadgeColor(bgColor);
    }
    String title = badgeDTO.getBadgeName();
    // The label is updated only when StringUtils2.isNotBlank accepts the title; otherwise it keeps
    // its current text.
    if (StringUtils2.isNotBlank(title)) {
      mTvCateName.setText(title);
    }
    this.url = badgeDTO.getUrl();
  }
}
