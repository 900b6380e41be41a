/*
 * Header for a question's detail page. It inflates div_questionhead, binds four views and gives
 * the answer button a red gradient. bindQuestion stores the question and inspired-by id, then
 * fills the quoted text, the status line with the target user's handle and that user's icon. After
 * that it wires the click listener and mention span. Tapping answer-now is blocked while a post is
 * uploading. Otherwise answerQuestion opens recording with a musical built from the question, or
 * shows a hint dialog when recording is unsupported.
 */
package com.talnenia.musically.detail.questiondetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.postmusical.PostMusicalManager;

import app.media.BuildVersion;
import app.media.ConfirmDialogHelper;
import app.media.ClickGuard;
import app.media.FrescoImageHelper;
import app.media.MentionSpanFactory;
import app.media.MusicalFactory;
import app.media.AppNavigator;
import app.media.MusicalDialogs;
import app.media.RedGradientDrawable;

import net.torberen.mus.dto.question.QuestionDTO;

public class QuestionHeadView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.question_frame_img)
    SimpleDraweeView mQuestionFrameImg;
    @BindView(R.id.tx_question)
    TextView mTxQuestion;
    @BindView(R.id.tx_status)
    TextView mTxStatus;
    @BindView(R.id.btn_answer_now)
    TextView mBtnAnswerNow;

    /**
     * Both are set only by bindQuestion and stay null until it runs.
     */
    private Long inspiredById;
    private QuestionDTO question;

    public QuestionHeadView(Context context) {
        super(context);
        init();
    }

    public QuestionHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setupViews();
    }

    private void setupViews() {
        ClickGuard.inflate(getContext(), this, R.layout.div_questionhead);
        ButterKnife.bind(this);
        mBtnAnswerNow.setBackground(RedGradientDrawable.create());
    }

    /**
     * Called from bindQuestion, so the answer button has no listener until a question is bound.
     */
    private void bindListeners() {
        mBtnAnswerNow.setOnClickListener(this);
        MentionSpanFactory.createMentionSpan(getContext(), mTxStatus);
    }

    public void bindQuestion(QuestionDTO question, Long inspiredById) {
        this.inspiredById = inspiredById;
        this.question = question;
        // Wraps the content in double quotes: content Hi becomes "Hi".
        mTxQuestion.setText("\"" + question.getContent() + "\"");
        mTxStatus.setText(getContext().getString(R.string.original_requested_to, question.getToUserHandle()));
        FrescoImageHelper.loadImageSized(question.getToUserIcon(), mQuestionFrameImg, mQuestionFrameImg.getLayoutParams());
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_now:
                // Checked before answering so a new recording cannot start while an upload is in
                // progress; the user gets a dialog instead.
                if (PostMusicalManager.isPosting()) {
                    MusicalDialogs.showUploadingInProcess(getContext());
                    return;
                }
                answerQuestion();
                break;
        }
    }

    /**
     * Does nothing when no question is bound. The same new Track goes both to the musical factory
     * and to the recorder, so the two share one track object.
     */
    public void answerQuestion() {
        if (question != null) {
            if (BuildVersion.supportsRecording()) {
                Track track = new Track();
                Musical musical = MusicalFactory.createQuestionDtoMusical(track, question, inspiredById);
                AppNavigator.openRecordPermitted(getContext(), musical, track);
            } else {
                ConfirmDialogHelper dialogHelper2 = new ConfirmDialogHelper();
                dialogHelper2.showConfirm(getContext(), getContext().getString(R.string.cannot_use_question_hint),
                        true, getContext().getString(R.string.got_it), getContext().getString(R.string.title_cannot_use_question_hint));
            }
        }
    }

}
