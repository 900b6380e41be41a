/*
 * Draws a row of overlapping badge icons, building one BadgeIcon in code for each UserBadgeDTO
 * every time setBadges runs. Sizes are fixed in init: each icon is 30dp square and its left margin
 * grows by 25dp per position, so neighbouring icons overlap by 5dp. Each call first removes all
 * children, including those the inflated layout added, then rebuilds the row.
 */
package com.talnenia.musically.customview.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.BadgeIcon;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;

import java.util.HashMap;
import java.util.List;

import app.media.ScreenUtils;

public class UserBadgesView extends RelativeLayout {

  /**
   * A single LayoutParams object created once and reused for the first icon on every setBadges
   * call.
   */
  private RelativeLayout.LayoutParams firstLayoutParams;
  private int itemSize;
  private int itemSpacing;

  private MusicallyVideoView.UnLoginListener loginListener;

  public void setLoginListener(MusicallyVideoView.UnLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public UserBadgesView(Context context) {
    super(context);
    init();
  }

  public UserBadgesView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserBadgesView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_user_multiple_badges, this);
    ButterKnife.bind(this);
    // Converted to pixels once and kept; every icon built later uses these values.
    itemSize = ScreenUtils.dpToPx(30);
    itemSpacing = ScreenUtils.dpToPx(25);
    firstLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
  }

  public void setBadges(List<UserBadgeDTO> badges) {
    // This also drops the children inflated in init, so after the first call the view's content
    // comes only from the badges list.
    removeAllViews();
    for (int i = 0; i < badges.size(); i++) {
      UserBadgeDTO badgeDTO = badges.get(i);

      BadgeIcon icon = new BadgeIcon(getContext());
      HashMap<String, Object> properties = badgeDTO.getProperties();
      if (properties.containsKey("backgroundColor")) {
        icon.setBadgeColor((String) properties.get("backgroundColor"));
      }
      if (properties.containsKey("icon")) {
        icon.setImageUrl((String) properties.get("icon"));
      }
      badgeDTO.getUrl();

      // Icons overlap, each shifted right by itemSpacing; the first one uses the shared params
      LayoutParams params = new LayoutParams(itemSize, itemSize);
      // Example: the third badge (i = 2) gets a 50dp left margin, so with 30dp icons it starts 5dp
      // before the second icon, at 25dp to 55dp, ends.
      params.leftMargin = itemSpacing * i;
      if (i == 0) {
        // For i = 0 the new params are swapped for the shared firstLayoutParams, whose left margin
        // is never set and stays 0, so the first icon sits at the left edge.
        params = firstLayoutParams;
      }
      addView(icon, params);
    }
  }
}
