/*
 * Binds six views found under a source view onto fields of a QuestionAnswerHeadView, and later
 * clears them. The constructor looks up each view by id and casts it to its type. Calling unbind
 * afterwards nulls those fields and drops the target reference, and it may be called only once.
 */
package com.talnenia.musically.customview.poprecentheadview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class QuestionAnswerHeadView_ViewBinding<T extends QuestionAnswerHeadView> implements Unbinder {
  protected T target;

  public QuestionAnswerHeadView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.mHeadBackgroundView = Utils.findRequiredViewAsType(source, R.id.view_background, "field 'mHeadBackgroundView'", HeadBackgroundView.class);
    target.mQuestionFrameImg = Utils.findRequiredViewAsType(source, R.id.question_frame_img, "field 'mQuestionFrameImg'", SimpleDraweeView.class);
    target.mTxQuestion = Utils.findRequiredViewAsType(source, R.id.tx_question, "field 'mTxQuestion'", AvenirTextView.class);
    target.mTxStatus = Utils.findRequiredViewAsType(source, R.id.tx_status, "field 'mTxStatus'", AvenirTextView.class);
    target.mBtnAnswerNow = Utils.findRequiredViewAsType(source, R.id.btn_answer_now, "field 'mBtnAnswerNow'", AvenirTextView.class);
    target.mBtnsSegmentChoose = Utils.findRequiredViewAsType(source, R.id.btns_segment_choose, "field 'mBtnsSegmentChoose'", SegmentButtons.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadBackgroundView = null;
    target.mQuestionFrameImg = null;
    target.mTxQuestion = null;
    target.mTxStatus = null;
    target.mBtnAnswerNow = null;
    target.mBtnsSegmentChoose = null;

    // Clearing the reference lets the target be collected and marks this binding as cleared for
    // the check above.
    this.target = null;
  }
}
