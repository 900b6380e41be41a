/*
 * Header shown above answers to a question. init inflates the layout and binds its children.
 * setQuestion later fills the quoted question text, the requested-to status line, the target
 * user's image and the segment labels, and only then attaches the answer button's handler. The
 * answer button starts recording a new answer musical when the app feature is enabled, and
 * otherwise shows an explanatory dialog. onMeasure stretches the background view to this header's
 * measured size, and refreshBackground recycles its bitmap.
 */
package com.talnenia.musically.customview.poprecentheadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.MusicallyApplication;
import app.media.FrescoImageHelper;
import com.talnenia.musically.customview.HeadBackgroundView;
import com.talnenia.musically.customview.SegmentButtons;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import app.media.ClickGuard;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.utils.ActivityLauncher;
import app.media.MusicalFactory;
import app.media.MentionSpanFactory;

import net.torberen.mus.dto.question.QuestionDTO;

public class QuestionAnswerHeadView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.question_frame_img)
    SimpleDraweeView mQuestionFrameImg;

    @BindView(R.id.tx_status)
    AvenirTextView mTxStatus;

    @BindView(R.id.tx_question)
    AvenirTextView mTxQuestion;

    @BindView(R.id.btn_answer_now)
    AvenirTextView mBtnAnswerNow;

    @BindView(R.id.view_background)
    HeadBackgroundView mHeadBackgroundView;

    @BindView(R.id.btns_segment_choose)
    SegmentButtons mBtnsSegmentChoose;

    /**
     * Both stay null until setQuestion; answerNow checks question and does nothing while it is
     * null.
     */
    private QuestionDTO question;

    private Long userId;

    public QuestionAnswerHeadView(Context context) {
        super(context);
        init();
    }

    public QuestionAnswerHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bindViews();
    }

    private void bindViews() {
        ClickGuard.inflate(getContext(), this, R.layout.div_questionhead);
        ButterKnife.bind(this);
    }

    /**
     * Called from setQuestion, not init, so the answer button has no handler before a question is
     * set; calling it again just sets this view as the listener once more.
     */
    private void setUpListeners() {
        mBtnAnswerNow.setOnClickListener(this);
        // Runs after setQuestion has set the status text, so the span works on the final string.
        MentionSpanFactory.createMentionSpan(getContext(), mTxStatus);
    }

    public void setQuestion(QuestionDTO question, Long userId) {
        this.userId = userId;
        mBtnsSegmentChoose.setTwoTexts(getContext().getString(R.string.most_popular),
                getContext().getString(R.string.most_recent));
        this.question = question;
        // The content is wrapped in double quotes; for example, content Why? shows as "Why?".
        mTxQuestion.setText("\"" + question.getContent() + "\"");
        mTxStatus.setText(getContext().getString(R.string.original_requested_to, question
                .getToUserHandle()));

        FrescoImageHelper.loadImage(question.getToUserIcon(), mQuestionFrameImg);
        setUpListeners();
    }

    public SegmentButtons getBtnsSegmentChoose() {
        return mBtnsSegmentChoose;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizing runs after the parent measure, so getMeasuredWidth and getMeasuredHeight hold
        // this pass's values; the background then gets exactly those dimensions and covers the
        // whole header.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mHeadBackgroundView.getLayoutParams();
        params.width = getMeasuredWidth();
        params.height = getMeasuredHeight();
        mHeadBackgroundView.setLayoutParams(params);
    }

    public HeadBackgroundView getHeadBackgroundView() {
        return mHeadBackgroundView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_now:
                answerNow();
                break;
        }
    }

    public void answerNow() {
        if (question != null) {
            if (MusicallyApplication.getInstance().isFeatureEnabled()) {
                // A new empty Track is built for each tap and passed, with the musical created
                // from the question and userId, to the camera screen.
                Track track = new Track();
                Musical musical =
                        MusicalFactory.createQuestionAnswerFromDto(track, question, userId);
                ActivityLauncher.requestCameraAndRecord(getContext(), musical, track);
            } else {
                // When the feature is off, only a confirm dialog with the hint text, a got-it
                // button and a title is shown.
                new AlertDialogHelper().showConfirm(getContext(), getContext().getString(R
                                .string.cannot_use_question_hint), true, getContext()
                                .getString(R.string.got_it),
                        getContext().getString(R.string.title_cannot_use_question_hint));
            }
        }
    }

    /**
     * Does nothing if the background view reference is null.
     */
    public void refreshBackground() {
        if (mHeadBackgroundView != null) {
            mHeadBackgroundView.recycleBitmap();
        }
    }
}
