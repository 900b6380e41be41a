/*
 * Wires QuestionHeadView's four annotated fields to views found by id in the source view, and
 * nulls them again on unbind. In ButterKnife, findRequiredViewAsType throws when an id is missing
 * or the view has another type, so div_questionhead must hold all four.
 */
package com.talnenia.musically.detail.questiondetail.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class QuestionHeadView_ViewBinding implements Unbinder {
  private QuestionHeadView target;

  public QuestionHeadView_ViewBinding(QuestionHeadView target, View source) {
    this.target = target;

    target.mQuestionFrameImg = Utils.findRequiredViewAsType(source, R.id.question_frame_img, "field 'mQuestionFrameImg'", SimpleDraweeView.class);
    target.mTxQuestion = Utils.findRequiredViewAsType(source, R.id.tx_question, "field 'mTxQuestion'", TextView.class);
    target.mTxStatus = Utils.findRequiredViewAsType(source, R.id.tx_status, "field 'mTxStatus'", TextView.class);
    target.mBtnAnswerNow = Utils.findRequiredViewAsType(source, R.id.btn_answer_now, "field 'mBtnAnswerNow'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionHeadView target = this.target;
    // Clearing is allowed once; the target is nulled before the fields, so a repeated unbind
    // throws instead of touching a released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionFrameImg = null;
    target.mTxQuestion = null;
    target.mTxStatus = null;
    target.mBtnAnswerNow = null;
  }
}
