/*
 * Holds two alternative children from its inflated layout, a single-badge view and a multi-badge
 * row, and shows exactly one of them according to how many badges it is given. setBadges passes
 * the stored login listener to the chosen child and then hands it the badge data. A listener set
 * after setBadges reaches a child only at the next setBadges call.
 */
package com.talnenia.musically.customview.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.musicalshow.view.MusicallyVideoView;
import com.talnenia.musically.network.retrofitmodel.response.vo.UserBadgeDTO;

import java.util.List;

public class UserBadgeLayout extends FrameLayout {

  @BindView(R.id.view_single_badge)
  UserBadgeView mViewSingleBadge;
  @BindView(R.id.view_multiple_badges)
  UserBadgesView mViewMultipleBadges;

  /**
   * Kept only to pass to whichever child setBadges picks; it may be null.
   */
  private MusicallyVideoView.UnLoginListener loginListener;

  public void setLoginListener(MusicallyVideoView.UnLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public UserBadgeLayout(Context context) {
    super(context);
    init();
  }

  public UserBadgeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserBadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.layout_user_badge, this);
    ButterKnife.bind(this);
  }

  public void setBadges(List<UserBadgeDTO> badges) {
    // Exactly one badge goes to the single view. Every other size, including an empty list, goes
    // to the multi-badge view, which then adds no icons. A null list throws at size().
    if (badges.size() == 1) {
      showSingleBadge(badges.get(0));
    } else {
      showMultipleBadges(badges);
    }
  }

  private void showSingleBadge(UserBadgeDTO badgeDTO) {
    mViewSingleBadge.setVisibility(VISIBLE);
    mViewMultipleBadges.setVisibility(GONE);
    // The listener is handed over on every call, so the visible child always gets the layout's
    // current listener.
    mViewSingleBadge.setLoginListener(loginListener);
    mViewSingleBadge.setBadge(badgeDTO);
  }

  private void showMultipleBadges(List<UserBadgeDTO> badges) {
    mViewSingleBadge.setVisibility(GONE);
    mViewMultipleBadges.setVisibility(VISIBLE);
    mViewMultipleBadges.setLoginListener(loginListener);
    mViewMultipleBadges.setBadges(badges);
  }
}
