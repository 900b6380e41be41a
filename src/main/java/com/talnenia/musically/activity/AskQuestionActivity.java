/*
 * Screen where the user writes a question. The question is either sent to the server as a comment
 * on a given Musical or handed back through the event bus. initComponents reads the Musical and
 * any prefilled text from the intent, then registers the activity as the editor's TextWatcher,
 * which switches between the left and right title actions as the text turns blank or not. The
 * right button leads through submitInput and returnQuestion: with a Musical it calls sendComment,
 * and without one it posts the text in a PlaybackEvent on AppEventBus and closes.
 */
package com.talnenia.musically.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musuikit.MusEditText;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import app.media.AppEventBus;
import app.media.CoinsManager;
import app.media.DiscoverApi;
import app.media.DiscoverNavigator;
import app.media.PlaybackEvent;
import app.media.StringUtils2;

import net.torberen.mus.dto.CommentDTO;

import rx.android.schedulers.AndroidSchedulers;

public class AskQuestionActivity extends BaseTitlebarFragmentActivity implements TextWatcher {
    /**
     * Null when the intent has no KEY_MUSICAL, which makes returnQuestion take the event-bus path.
     */
    private Musical musical;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_askquestion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
    }

    @BindView(R.id.img_question)
    ImageView mImgQuestion;
    @BindView(R.id.edit)
    MusEditText mEdit;

    @Override
    protected void initComponents() {
        setTitleBarButtons(R.string.ask_question_uppercase, R.string.btn_done);
        // initFromIntent runs before setupEditText adds the watcher, so prefilled text never
        // reaches afterTextChanged; only the no-prefill case sets an action there.
        initFromIntent();
        setupEditText();

    }

    @Override
    public void onRightClicked() {
        // The click is logged first, then the keyboard is hidden before the input is read and
        // submitted.
        createUserEvent("USER_CLICK", (Object) "COMMENT_QA_SEND").send();
        hideKeyboard();
        submitInput();
    }

    @Override
    protected void onBackClicked() {
        hideKeyboard();
        super.onBackClicked();
    }

    private void initFromIntent() {
        musical = (Musical) getIntent().getSerializableExtra("KEY_MUSICAL");
        String questionStr = getIntent().getStringExtra("KEY_QUESTIONSTR");
        if (StringUtils2.isNotBlank(questionStr)) {
            mEdit.setText(questionStr);
        } else {
            showLeftAction();
        }
    }

    private void setupEditText() {
        mEdit.setCurrentType(0);
        mEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as blank and shows the left action.
        if (StringUtils2.isBlank(s.toString())) {
            showLeftAction();
        } else {
            showRightAction();
        }
    }

    public void submitInput() {
        // Null or blank input does nothing and leaves the screen open.
        if (mEdit.getText() == null) return;
        final String input = mEdit.getText().toString();
        if (StringUtils2.isNotBlank(input)) {
            returnQuestion(input);
        }
    }

    public void returnQuestion(String comment) {
        if (musical != null) {
            // send question to server
            sendComment(comment);
        } else {
            Intent intent = new Intent();
            intent.putExtra("KEY_QUESTION", comment);
            // The event, built with 4004 and -1, carries the question under KEY_QUESTION for
            // listeners on AppEventBus. The activity then closes.
            PlaybackEvent event = new PlaybackEvent(4004, -1);
            event.setIntent(intent);
            AppEventBus.getInstance().post(event);
            finish();
        }
    }

    public void sendComment(String comment) {
        // Returns without finishing when the Musical has no auth bid or no valid comment endpoint
        // is found, so the screen stays open with the text intact.
        if (StringUtils2.isBlank(musical.getAuthBid())) return;
        CommentDTO commentDTO = new CommentDTO();
        commentDTO.setCommentText(comment);
        commentDTO.setTargetKey(musical.getMusicalBid());
        commentDTO.setCommentType(7);
        // The endpoint's base URL and path come from DiscoverNavigator, and the comment is posted
        // for the current user id from AppGlobals.
        BaseNavigateResult result = DiscoverNavigator.createCommentResult();
        if (BaseNavigateResult.isInvalid(result)) return;
        DiscoverApi.createComment(result.getBaseUrl(), result.getPath(),
                app.media.AppGlobals.getCurrentUserId(), commentDTO)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber(AskQuestionActivity.this) {
            @Override
            public void onNext(Object o) {
                // observeOn delivers the response on the main thread, so the toasts below can be
                // shown from here. The raw object is cast to MusResponse.
                handleResponse((MusResponse) o);
            }

            public void handleResponse(MusResponse<CommentDTO> response) {
                // The response goes to MusCommonSubscriber first. On success the coin balance is
                // refreshed using the app context rather than the activity.
                super.onNext(response);
                if (response.isSuccess()) {
                    CoinsManager.getInstance().refreshCoins(app.media.AppGlobals.getContext());
                    Toast.makeText(AskQuestionActivity.this, AskQuestionActivity.this.getString(R.string.question_sent_to_muser), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AskQuestionActivity.this, response.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        // finish runs right after subscribing, without waiting for the server's reply.
        finish();
    }

    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard hides whichever view holds focus.
        // Nothing happens if the service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
