/*
 * Inflates the post preview layout into this RelativeLayout, binds its save and post buttons,
 * caption view and share checkbox through ButterKnife, and exposes them through getters so callers
 * attach their own behaviour. The party name label is not bound but looked up by id on each call,
 * then shown by setPartyName or hidden by clearPartyName.
 */
package com.talnenia.musically.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;

import app.media.RedGradientDrawable;

public class ViewPreviewTagPost extends RelativeLayout {

  @BindView(R.id.btn_save)
  View btnSave;

  @BindView(R.id.btn_post)
  View btnPost;

  @BindView(R.id.et_caption)
  View etCaption;

  @BindView(R.id.cb_share_to_weibo)
  CheckBox mCbShareToWeibo;

  public ViewPreviewTagPost(Context context) {
    super(context);
    init(context);
  }

  public ViewPreviewTagPost(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Inflation must come before ButterKnife.bind, since bind looks up ids among the children just
   * added to this view. The post background is set last because btnPost stays null until binding
   * has run.
   */
  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.div_previewtagpost, this);
    ButterKnife.bind(this);
    btnPost.setBackgroundDrawable(RedGradientDrawable.create());
  }

  public View getCaption() {
    return etCaption;
  }

  public View getSaveBtn() {
    return btnSave;
  }

  public View getPostBtn() {
    return btnPost;
  }

  public CheckBox getShareToWeiboCb() {
    return mCbShareToWeibo;
  }

  /**
   * Shows the name of the party the musical is posted to.
   */
  public void setPartyName(String partyName) {
    TextView partyNameText = (TextView) findViewById(R.id.party_name_text);
    partyNameText.setText(partyName);
    partyNameText.setVisibility(VISIBLE);
  }

  /**
   * Empties the text and uses GONE rather than INVISIBLE, so the hidden label takes no layout
   * space.
   */
  public void clearPartyName() {
    TextView partyNameText = (TextView) findViewById(R.id.party_name_text);
    partyNameText.setText("");
    partyNameText.setVisibility(GONE);
  }
}
