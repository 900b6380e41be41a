/*
 * Shows the comment list for one musical, with a close button and an empty-state view that appears
 * when the list has no comments. The musical is identified by a bid read from the launching
 * intent, and the extra holding it depends on the "comments_origin" extra. When the musical is not
 * found locally it is requested from the server, and the comments view is bound once a successful
 * response arrives. Results from login, add-comment and mention-picking screens are routed back
 * into the comments view.
 */
package com.talnenia.musically.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.comments.CommentsComponentView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.api.MusicalRequests;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musuikit.loadingview.NoResultView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import net.torberen.mus.dto.ResponseDTO;

public class CommentsActivity extends BaseFragmentActivity {
    /**Request codes*/
    private static final int REQUEST_FOR_AT_PERSON = 2;
    /**
     * The request codes are matched in onActivityResult; being public, the last two can also be
     * used by other classes that start screens whose results return here.
     */
    public static final int REQUEST_FOR_LOGIN = 4003;
    public static final int REQUEST_FOR_ADD_COMMENT = 4004;

    private Musical musical;
    private Long musicalDbId;
    private String musicalBid;
    private Long musicalId;
    private String musicalBgUri;
    /**
     * 1 means the caller passed the bid, ids and background uri as separate extras; any other
     * value, including 0 when the extra is absent, means the musical is resolved from its bid.
     */
    private int commentsOrigin;

    /*View*/
    @BindView(R.id.view_noresult)
    NoResultView mNoResultView;
    @BindView(R.id.closeIcon)
    View mCloseIcon;
    @BindView(R.id.comments_view)
    CommentsComponentView mCommentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(SPage.PAGE_COMMENT);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);
    }

    @Override
    public void initComponents() {
        setTitlePaddingForAPi19_Plus(mCommentsView.getTitleView());
        setTitlePaddingForAPi19_Plus(mCloseIcon);
    }

    @Override
    public void initState() {
        commentsOrigin = getIntent().getIntExtra("comments_origin", 0);
        // Origin 1 reads the bid from a different extra key than every other origin.
        if (commentsOrigin == 1) {
            musicalBid = getIntent().getStringExtra("musical_bid_for_comments");
        } else {
            musicalBid = getIntent().getStringExtra("mbid");
        }

        // A blank or missing bid leaves musical and the ids null, so hideLoading binds nothing.
        if (!StringHelper.isBlank(musicalBid)) {
            musical = ServiceLocator.getFeedService().getMusicalByBid(musicalBid);
            // The local lookup comes first; a null result falls back to a server request whose
            // callback sets musical later.
            if (musical == null) {
                loadMusicalFromServer();
            }

            // getLongExtra returns 0 when the extra is absent, so after autoboxing musicalDbId is
            // never null here, and the origin-1 check in hideLoading then depends only on the bid.
            musicalDbId  = getIntent().getLongExtra("musical_db_generated_id_for_comments",0L);
            musicalId  = getIntent().getLongExtra("musical_id_for_comments",0L);
            musicalBgUri = getIntent().getStringExtra("musical_bg_uri");

            if (musical == null) {
                loadMusicalWithCallbacks();
            }
        }
    }

    @Override
    public void readArguments(Bundle savedInstanceState) {
        mCommentsView.setOnCommentSizeListener(new CommentsComponentView.OnCommentSizeListener() {
            @Override
            public void onCommentSizeChanged(int commentSize) {
                // An empty list shows the no-result view over a transparent background; any other
                // count hides it.
                if (commentSize == 0) {
                    mNoResultView.setBackgroundColor(Color.TRANSPARENT);
                    mNoResultView.show();
                } else {
                    mNoResultView.hide();
                }
            }
        });
        // Binds now only if enough data is already present; otherwise binding waits for a server
        // callback.
        hideLoading();
    }


    /**
     * Picks the data source by origin: origin 1 uses the intent extras and passes the background
     * uri, while other origins need a loaded musical with both a database id and a non-blank bid.
     * It is also called from the server callbacks, so it can run more than once.
     */
    private void hideLoading() {
        if (commentsOrigin == 1) {
            if (musicalDbId!=null && StringHelper.isNotBlank(musicalBid)) {
                mCommentsView.bindMusical(musicalBid,musicalDbId,musicalId);
                mCommentsView.updateBackground(true,musicalBgUri);
            }
        } else if (musical != null && musical.getId() != null && StringHelper.isNotBlank(musical.getMusicalBid())) {
            mCommentsView.bindMusical(musical.getMusicalBid(),musical.getId(),musical.getMusicalId());
            mCommentsView.updateBackground(false,null);
        }
    }

    private void loadMusicalWithCallbacks() {
        MusicalRequests.loadMusical(musicalBid, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> result) {
                // Drops responses that arrive after the activity began finishing, so no views are
                // touched then.
                if (isFinishing()) {
                    return;
                }
                // Failed responses go to handleResponse and leave musical unchanged.
                if (!result.isSuccess()) {
                    handleResponse(result);
                } else {
                    musical = result.getResult();
                    hideLoading();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                if (!isFinishing()) {
                    showError(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login marks the commenter info in the comments view for refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_LOGIN) {
            if (mCommentsView != null) {
                mCommentsView.setIsCommentByInfoShouldUpdate(true);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_ADD_COMMENT) {
            // The empty default makes the blank check below skip sending when no text came back.
            String comment = "";
            if (data != null && data.hasExtra("KEY_QUESTION")) {
                comment = data.getStringExtra("KEY_QUESTION");
            }
            if (mCommentsView != null) {
                if (StringHelper.isNotBlank(comment)) {
                    mCommentsView.sendComment(comment, 1);
                }
            }
        }
        else if (requestCode == REQUEST_FOR_AT_PERSON) {
            String atName = null;
            if (data != null && data.hasExtra("KEY_ATNAME")) {
                atName = data.getStringExtra("KEY_ATNAME");
            }
            if (mCommentsView != null) {
                EditText editText = mCommentsView.getCommentEdit();
                if (editText != null && StringHelper.isNotBlank(atName)) {
                    // Inserts the name plus a trailing space at the cursor, for example text "hi "
                    // with the cursor at 3 and name "@x" becomes "hi @x ".
                    editText.getText().insert(editText.getSelectionStart(), atName + " ");
                }
            }
        }
    }

    @OnClick(R.id.closeIcon)
    public void close(){
        finish();
    }

    /**
     * Makes the same request with the same handling as loadMusicalWithCallbacks; initState calls
     * both when the local lookup returns null.
     */
    private void loadMusicalFromServer() {
        MusicalRequests.loadMusical(musicalBid, new ResultCallback<ResponseDTO<Musical>>() {
            @Override
            public void onResult(ResponseDTO<Musical> result) {
                if (isFinishing()) {
                    return;
                }
                if (!result.isSuccess()) {
                    handleResponse(result);
                } else {
                    musical = result.getResult();
                    hideLoading();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onRequestError(Exception e) {
                if (!isFinishing()) {
                    showError(e);
                }
            }
        });
    }
}
