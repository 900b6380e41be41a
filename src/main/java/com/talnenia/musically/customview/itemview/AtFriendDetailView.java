/*
 * Shows one mentionable user as a row with avatar, nickname and "@handle". Tapping the row posts a
 * PlaybackEvent carrying the chosen handle on the app event bus, then finishes the hosting
 * Activity. Views come from layout_muser_item inflated into this RelativeLayout, and
 * bindMentionUser fills them and sets the click handler.
 */
package com.talnenia.musically.customview.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.MentionUser;

import app.media.AppEventBus;
import app.media.FrescoImageHelper;
import app.media.PlaybackEvent;

public class AtFriendDetailView extends RelativeLayout
{
  @BindView(R.id.sdv_user_icon)
  SimpleDraweeView mSdvUserHead;
  @BindView(R.id.tx_userhandle)
  TextView mTvHandleName;
  @BindView(R.id.tx_username)
  TextView mTvUsername;

  public AtFriendDetailView(Context context)
  {
    super(context);
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_muser_item, this);
    ButterKnife.bind(this);
  }

  /**
   * Inflates but does not bind; bindMentionUser performs the binding, so the fields are set before
   * they are used.
   */
  public AtFriendDetailView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_muser_item, this);
  }

  public void bindMentionUser(final MentionUser mentionUser)
  {
    // Binding here covers views built by either constructor; each call looks the views up again.
    ButterKnife.bind(this);
    FrescoImageHelper.loadCircleImageKeepHierarchy(mentionUser.getIconURL(), this.mSdvUserHead);
    this.mTvUsername.setText(mentionUser.getNickName());
    // For example, handle "amy" is shown as "@amy".
    this.mTvHandleName.setText("@" + mentionUser.getHandle());

    setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent();
        // Receivers read the chosen handle from the intent extra KEY_ATNAME.
        intent.putExtra("KEY_ATNAME", mentionUser.getHandle());
        PlaybackEvent playbackEvent = new PlaybackEvent(2, -1);
        playbackEvent.setIntent(intent);
        // After posting, the context is cast to Activity and finished, so this view must live in
        // an Activity context or the click throws ClassCastException.
        AppEventBus.getInstance().post(playbackEvent);
        ((Activity)AtFriendDetailView.this.getContext()).finish();
      }
    });
  }
}
