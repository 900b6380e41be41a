/*
 * Binds a profile header view to the child views found under a source view, makes a debounced
 * click on the YouTube layout call the header's handler, and loads three string resources into the
 * header. The constructor does all the binding in one pass, and unbind later clears every bound
 * view field and detaches the click listener. Each binder instance expects one constructor call
 * followed by at most one successful unbind.
 */
package com.talnenia.musically.customview.headview;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class ProfileOtherHeadView_ViewBinding<T extends ProfileOtherHeadView> implements Unbinder {
  /**
   * Holds the bound header until unbind; a null value here marks the bindings as already cleared.
   */
  protected T target;
  
  /**
   * Kept apart from the target's field so unbind can still reach the view and remove its listener
   * after that field is nulled.
   */
  private View youtubeLayoutView;
  
  public ProfileOtherHeadView_ViewBinding(final T target, View source) {
    this.target = target;
    // Butter Knife's required lookups throw IllegalStateException, quoting the given description,
    // when the id is absent under source or the view has another type, so a layout lacking any of
    // these ids fails here.
    target.mHeadBackgroundView = Utils.<HeadBackgroundView>findRequiredViewAsType(source, R.id.view_background, "field 'mHeadBackgroundView'", HeadBackgroundView.class);
    target.userCycleImgView = Utils.<UserCycleImgView>findRequiredViewAsType(source, R.id.fimg_profile_usercycleimg, "field 'userCycleImgView'", UserCycleImgView.class);
    target.txProflieUserdescription = Utils.<TextView>findRequiredViewAsType(source, R.id.tx_proflie_userdescription, "field 'txProflieUserdescription'", TextView.class);
    target.userFollowingNum = Utils.<TextView>findRequiredViewAsType(source, R.id.user_following_num, "field 'userFollowingNum'", TextView.class);
    target.userFansNum = Utils.<TextView>findRequiredViewAsType(source, R.id.user_fans_num, "field 'userFansNum'", TextView.class);
    target.userLikeNum = Utils.<TextView>findRequiredViewAsType(source, R.id.user_like_num, "field 'userLikeNum'", TextView.class);
    target.btnProfileFollow = Utils.<IconTextView>findRequiredViewAsType(source, R.id.btn_profile_follow, "field 'btnProfileFollow'", IconTextView.class);
    // Bound with no type check, so the target field only needs to accept a plain View.
    target.btnPostNotification = Utils.findRequiredView(source, R.id.btn_post_notification, "field 'btnPostNotification'");
    target.btnSendMessage = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage'");
    target.leaderBoardList = Utils.<RecyclerView>findRequiredViewAsType(source, R.id.board_list, "field 'leaderBoardList'", RecyclerView.class);
    target.boardListContainer = Utils.findRequiredView(source, R.id.leader_board, "field 'boardListContainer'");
    // A single lookup feeds both the field cast and the click wiring, which is why the description
    // names both the field and the method.
    View view = Utils.findRequiredView(source, R.id.layout_youtube, "field 'mYoutubeLayout' and method 'clickYoutubeButton'");
    target.mYoutubeLayout = Utils.castView(view, R.id.layout_youtube, "field 'mYoutubeLayout'", RelativeLayout.class);
    youtubeLayoutView = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so rapid
    // taps call clickYoutubeButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickYoutubeButton();
      }
    });
    target.txProfileMusicalStatus = Utils.<TextView>findRequiredViewAsType(source, R.id.tx_profile_musical_status, "field 'txProfileMusicalStatus'", TextView.class);
    target.divProfileFollowing = Utils.findRequiredView(source, R.id.div_profile_following, "field 'divProfileFollowing'");
    target.divProfileFans = Utils.findRequiredView(source, R.id.div_profile_fans, "field 'divProfileFans'");
    target.divProfileLikes = Utils.findRequiredView(source, R.id.div_profile_likes, "field 'divProfileLikes'");
    target.divInstgmImg = Utils.findRequiredView(source, R.id.div_instgm_img, "field 'divInstgmImg'");
    target.handleName = Utils.<AvenirTextView>findRequiredViewAsType(source, R.id.handleName, "field 'handleName'", AvenirTextView.class);
    // Strings are read once, at bind time, from the source view's resources, so they reflect the
    // configuration active at that moment.
    Resources res = source.getResources();
    target.heartsText = res.getString(R.string.hearts);
    target.emojiLovesText = res.getString(R.string.emoji_love);
    target.musicalsText = res.getString(R.string.musicals);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time reaches this check and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mHeadBackgroundView = null;
    target.userCycleImgView = null;
    target.txProflieUserdescription = null;
    target.userFollowingNum = null;
    target.userFansNum = null;
    target.userLikeNum = null;
    target.btnProfileFollow = null;
    target.btnPostNotification = null;
    target.btnSendMessage = null;
    target.leaderBoardList = null;
    target.boardListContainer = null;
    target.mYoutubeLayout = null;
    target.txProfileMusicalStatus = null;
    target.divProfileFollowing = null;
    target.divProfileFans = null;
    target.divProfileLikes = null;
    target.divInstgmImg = null;
    target.handleName = null;

    // Removing the listener drops the anonymous listener's reference to the target, so the view no
    // longer holds the header after unbinding.
    youtubeLayoutView.setOnClickListener(null);
    youtubeLayoutView = null;

    // Clearing target last makes any later unbind call fail the check above.
    this.target = null;
  }
}
