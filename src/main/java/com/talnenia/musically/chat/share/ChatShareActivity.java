/*
 * Shows a sheet for sharing a musical into chat. onCreate reads the Musical from the intent
 * extras, builds a LiveControlPresenter that passes itself back through setPresenter, sets the
 * layout and starts the presenter. The ControlView callbacks prepare, reset, showPlaying and
 * showIdle are how the presenter acts on this screen. prepare must come before reset, because
 * reset uses the views that prepare looks up. showPlaying turns the musical into a chat message
 * shown by a SendToFragment, and closing the sheet stops the presenter.
 */
package com.talnenia.musically.chat.share;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.wrapper.selectusergroup.SendToFragment;
import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.uikit.loadingview.circleloading.MuseCommonLoadingView;

import app.media.BasePresenter;
import app.media.ChatSessionManager;
import app.media.LiveControlPresenter;
import app.media.GsonProvider;
import app.media.LiveControlContract;
import app.media.ShareIconAdapter;
import app.media.MusicalShareManager;
import app.media.ShareProgressHandler;

public class ChatShareActivity extends AppCompatActivity implements LiveControlContract.ControlView {

    private RecyclerView recyclerView;
    View closeView;
    MuseCommonLoadingView loadingView;
    private Musical musical;
    FrameLayout frameContainer;
    ShareProgressHandler progressListener;
    private SendToFragment shareFragment;

    LiveControlContract.ControlPresenter presenter;

    /**
     * Sums the conversation IDs and followed-user IDs held by the ChatSessionManager singleton;
     * for example, 0 conversations and 3 followings gives 3 > 0, so the result is true.
     */
    public static boolean hasShareTargets() {
        return ChatSessionManager.getInstance().getAllConversationIds().size() +
                ChatSessionManager.getInstance().getFollowingIds().size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null when the key is absent, so musical may be null here.
            musical = (Musical) bundle.getSerializable("MUSICAL_DATA");
            // the presenter registers itself through setPresenter()
            new LiveControlPresenter(this);
            setContentView(R.layout.layout_chat_share);
            // presenter is only non-null here because the constructor above called setPresenter,
            // and the layout is set first so that prepare's view lookups find the views.
            presenter.start();
        } else {
            // Without extras there is nothing to share, so the screen closes at once.
            finish();
        }
    }

    @Override
    public void prepare() {
        // These view fields stay null until this runs, and reset relies on them.
        recyclerView = (RecyclerView) findViewById(R.id.share_recyler_view);
        closeView = findViewById(R.id.chat_share_close);
        loadingView = (MuseCommonLoadingView) findViewById(R.id.exportLoading);
        frameContainer = (FrameLayout)findViewById(R.id.frame_container);
    }

    @Override
    public void reset() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ShareIconAdapter(this, musical));
        // The handler is bound to the main looper, so its work on loadingView runs on the UI
        // thread; registering it with the MusicalShareManager singleton sends share progress here.
        progressListener = new ShareProgressHandler(Looper.getMainLooper(), loadingView, this);

        MusicalShareManager.getInstance().setHandler(progressListener);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareFragment exists only once showPlaying has run, so this check covers closing
                // before that.
                if(shareFragment != null) {
                    shareFragment.hideKeyboard();
                }
                MusicallyApplication.getInstance().finishEditActivities();
                presenter.stop();
            }
        });
    }

    @Override
    public void showIdle(){
        finish();
        // The exit animation has to be set right after finish() to apply to this transition.
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as showIdle, so back and close look alike.
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    @Override
    public void showPlaying() {
        // Copies only the fields the chat message carries from Musical into a MusicalModel, which
        // is then serialized to JSON.
        MusicalModel musicalModel = new MusicalModel();
        musicalModel.setMusicalId(musical.getMusicalId());
        musicalModel.setAuthAvatar(musical.getAuthAvatar());
        musicalModel.setAuthHandle(musical.getAuthHandle());
        musicalModel.setAuthId(musical.getAuthId());
        musicalModel.setCaption(musical.getCaption());
        musicalModel.setFirstFrameURL(musical.getFirstFrameURL());
        musicalModel.setMusicalBid(musical.getMusicalBid());

        String content = GsonProvider.getGson().toJson(musicalModel);
        // Nothing is sent when serialization gives empty text.
        if (!TextUtils.isEmpty(content)) {

            Message message = Message.newBuilder()
                    .setContent(content)
                    .setType(8)
                    .build();


            Bundle args = new Bundle();
            args.putSerializable("MESSAGE", message);
            args.putBoolean("NEED_JUMP_TO_CONVERSATION", true);
            args.putBoolean("EXTRA_NEED_SHOW_TITLE_BAR", false);

            shareFragment = new SendToFragment();
            shareFragment.setArguments(args);
            // commitAllowingStateLoss lets the add go through even after the activity state is
            // saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, shareFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a ControlPresenter.
        this.presenter = (LiveControlContract.ControlPresenter) presenter;
    }
}
