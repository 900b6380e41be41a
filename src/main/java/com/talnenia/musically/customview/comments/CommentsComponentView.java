/*
 * Shows the comments for one musical as a pull-to-refresh list, lets the signed-in user post
 * comments, and acts on a comment through a context menu. bindMusical must run first: it stores
 * the musical and creator ids, builds the adapter, starts the first page load and wires the input
 * box. Paging state lives in currentPage, and the adapter supplies the cursor for later pages. A
 * tap on a row stores that row in selectedCommentView and opens one of four menus, chosen by
 * whether the user created the musical and wrote the comment. dialogListener then sends the chosen
 * menu id to the matching API call, and most callbacks check that the hosting activity is not
 * finishing before touching views.
 */
package com.talnenia.musically.customview.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.ReportAbuseActivity;
import com.talnenia.musically.activity.SearchMuserFriendsActivity;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.CommentListAdapter;
import com.talnenia.musically.callback.UserProfileCallback;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.BuildVersion;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.customview.GaoSiBgView;
import com.talnenia.musically.customview.itemview.CommentDetailsView;
import com.talnenia.musically.musservice.ServiceLocator;
import com.talnenia.musically.musservice.api.CommentApi;
import com.talnenia.musically.musservice.api.UserApi;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.blurringview.BlurringView;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshBase;
import com.talnenia.musically.musuikit.pulltorefresh.PullToRefreshListView;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;
import app.media.RetrofitManager;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;
import com.talnenia.musically.utils.ActivityLauncher;
import net.torberen.mus.util.CommentConstant;
import app.media.MusicalFactory;
import app.media.UserDtoMapper;

import java.util.LinkedList;
import java.util.List;

import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements OnRefreshListener2 so that pulling down reloads page zero and pulling up asks for the
 * next page.
 */
public class CommentsComponentView extends RelativeLayout implements PullToRefreshBase.OnRefreshListener2
{
    /**
     * The blurring view draws a blurred copy of whichever view updateBackground points it at.
     */
    @BindView(R.id.comment_baseview_blurring_view)
    BlurringView mBlurringView;
    @BindView(R.id.comment_baseview_blurring_bg)
    GaoSiBgView mNotificationBackgroundView;
    @BindView(R.id.fimg_bg)
    SimpleDraweeView mMusicalImageBackgroundView;
    @BindView(R.id.comment_edit)
    EditText mEditCommentView;
    @BindView(R.id.comment_baseview_listview)
    PullToRefreshListView mCommentListView;
    @BindView(R.id.user_icon_img)
    SimpleDraweeView mCurrentUserIconImage;
    @BindView(R.id.comment_baseview_title)
    AvenirTextView mCommentTitleView;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.icon_question_answer)
    SimpleDraweeView mIconQuestionAnswer;

    /**
     * Becomes the target key of every comment posted from this view.
     */
    private String              musicalKey;
    private Long musicalId;
    /**
     * Passed to the adapter and to getComments, and looked up in the feed service to decide
     * isMyMusical.
     */
    private Long                creatorId;
    private CommentListAdapter  commentAdapter;
    /**
     * Zero means the next load asks for the first page with no cursor. After a load it holds the
     * page number the server reported.
     */
    private int currentPage          = 0;
    /**
     * Cleared while a post is in flight and set again by onPostSuccess or onPostError, so editor
     * actions are ignored during a send.
     */
    private boolean canSendComment = true;
    /**
     * True when the current user created the musical. It picks which menu a tap opens and gates
     * the answer-question entry.
     */
    private boolean isMyMusical      = false;
    /**
     * Set only by the reply menu item and used by the next sendComment, which clears it. Every
     * menu selection first resets it to null.
     */
    private Long replyToCommentId;
    /**
     * The row last tapped. togglePinComment and toggleLikeComment rebind it, so they rely on a tap
     * having set it.
     */
    private CommentDetailsView selectedCommentView;
    /**
     * Text before the latest edit, captured by the TextWatcher in setupEditText and compared
     * against currentText.
     */
    private String previousText = "";
    private String currentText = "";
    /**
     * When true, a tapped comment has its commenter fields refreshed from locally known users
     * before the menu opens.
     */
    private boolean shouldUpdateCommentInfo = false;

    public CommentsComponentView(Context context)
    {
        this(context, null);
    }

    public CommentsComponentView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Inflates the comment layout into this view and binds the annotated fields. Until
     * ButterKnife.bind runs, those fields are null.
     */
    public CommentsComponentView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_comments_basediv, this);
        ButterKnife.bind(this);

    }

    public EditText getCommentEdit()
    {
        return mEditCommentView;
    }

    public View getTitleView(){
        return mCommentTitleView;
    }

    /**
     * Stores the ids, resets paging to the first page and computes isMyMusical. It then builds a
     * fresh adapter, which triggers the first load, and attaches the input listeners. Calling it
     * again replaces the adapter and reloads from page zero.
     */
    public void bindMusical(String musicalKey, Long creatorId, Long musicalId)
    {
        this.musicalKey = musicalKey;
        this.creatorId = creatorId;
        this.musicalId = musicalId;
        this.currentPage = 0;
        this.isMyMusical = Musical.isCurrentUserAuthor(ServiceLocator.getFeedService().findById(creatorId));

        setupCommentList();
        setupEditText();

        // The avatar beside the input is loaded only when a current user exists. Otherwise the
        // image keeps whatever the layout shows.
        if (ServiceLocator.getMusicalService().getCurrentUser() != null)
        {
            FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(ServiceLocator.getMusicalService().getCurrentUser()), mCurrentUserIconImage);
        }

        // The question icon logs a click event when hosted by a BaseFragmentActivity, then opens
        // the ask-question screen pre-filled with the current draft text.
        mIconQuestionAnswer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Context context = getContext();
                if (context instanceof BaseFragmentActivity)
                {
                    ((BaseFragmentActivity)context).createUserEvent("USER_CLICK", "COMMENT_CLICK_QA").send();
                }
                ActivityLauncher.openAskQuestion(context, mEditCommentView.getText().toString());
            }
        });

    }

    /**
     * Mode BOTH enables both pull directions until a response shows that no further page exists.
     * The first page is requested immediately because currentPage was just reset to zero.
     */
    private void setupCommentList()
    {
        this.commentAdapter = new CommentListAdapter(getContext(), creatorId);
        commentAdapter.setListener(commentClickListener);
        mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mCommentListView.setOnRefreshListener(this);
        mCommentListView.setAdapter(commentAdapter);
        loadComments();
    }

    /**
     * With an image, the fallback background is hidden and the loaded image becomes the blur
     * source. Without one, the image view is hidden and the fallback view is blurred instead. Both
     * paths invalidate the blurring view so it redraws from the new source.
     */
    public void updateBackground(boolean hasMusicalImage, String imageUrl)
    {
        if (hasMusicalImage)
        {
            mNotificationBackgroundView.setVisibility(GONE);
            FrescoImageHelper.loadImage(imageUrl, mMusicalImageBackgroundView);
            mBlurringView.setBlurredView(mMusicalImageBackgroundView);
            refreshBlurring();
        }
        else
        {
            mMusicalImageBackgroundView.setVisibility(GONE);
            mBlurringView.setBlurredView(mNotificationBackgroundView);
            refreshBlurring();
        }
    }

    /**
     * Empty text is ignored and text over 140 characters only shows a toast. Otherwise it logs the
     * send and blocks further sends. It then builds a Comment from the current user's avatar,
     * handle and id, and posts it. The code here reads the current user without a null check.
     */
    public void sendComment(String text, int commentType)
    {

        if (text.length() == 0)
        {
            return;
        }
        //如果大于140个字符
        if (text.length() > 140)
        {
            // The toast gets the excess count. For example, 152 characters gives 152 - 140 = 12.
            NetworkToast.showToast(getContext(), getContext().getString(R.string.toast_comment_length_over_limit, (text.length() - 140)));
            return;
        }
        Context context = getContext();
        if (context != null && context instanceof BaseFragmentActivity)
        {
            ((BaseFragmentActivity) context).createUserEvent("USER_CLICK", "SEND_COMMENT")
                    .putData("musical_id", musicalId)
                    .send();
        }
        // Cleared before the request starts so repeated Send presses do nothing until a callback
        // restores it.
        this.canSendComment = false;
        mLoadingView.show();
        User user = ServiceLocator.getMusicalService().getCurrentUser();
        Comment comment = new Comment();
        comment.setCommentText(text);
        comment.setAuthAvatar(user.getIconURL());
        comment.setCommentByHandle(user.getHandle());
        comment.setTargetKey(musicalKey);
        comment.setCommentBy(user.getUserId());
        // A pending reply target applies to exactly one comment, then is cleared so the following
        // comment is not a reply.
        if (replyToCommentId != null)
        {
            comment.setReplyTo(replyToCommentId);
            replyToCommentId = null;
        }
        // A commentType of 1 maps to server comment type 7. Any other value leaves the Comment's
        // default type.
        if (commentType == 1) comment.setCommentType(7);
        postComment(comment);

    }

    private void postComment(Comment comment)
    {
        CommentApi.postComment(comment, new ResultCallback<ResponseDTO<Comment>>()
        {
            @Override
            public void onResult(ResponseDTO<Comment> responseDTO)
            {
                onPostSuccess(responseDTO);
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                onPostError(e);
            }
        });
    }

    /**
     * If the activity is finishing, nothing is reset. Otherwise the loader stops and sending is
     * allowed again. The typed text stays in the box so the user can retry.
     */
    private void onPostError(Exception e)
    {
        if (isActivityFinishing()) return;
        mLoadingView.reset();
        this.canSendComment = true;
        e.printStackTrace();
    }

    /**
     * The input is cleared and sending re-enabled whether or not the response reports success.
     * Only on success is the new comment tracked, inserted and announced to the size listener.
     */
    private void onPostSuccess(ResponseDTO<Comment> responseDTO)
    {
        if (isActivityFinishing()) return;
        mLoadingView.reset();
        this.canSendComment = true;
        this.mEditCommentView.setText("");
        if (responseDTO.isSuccess())
        {
            AppsFlyerTracker.getInstance().trackComment(ContextUtils.app());
            // The adapter's items are comment ids. Inserting at index 0 puts the new comment at
            // the top of the list.
            commentAdapter.getItems().add(0, responseDTO.getResult().getId());
            commentAdapter.notifyDataSetChanged();
            notifyCommentSizeChanged();
        }
    }

    private void setupEditText()
    {
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Send, Done, and IME_NULL (which a hardware Enter key produces) all trigger a
                // send when canSendComment allows it. Returning false leaves the event unconsumed,
                // so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                {
                    if (canSendComment)
                    {
                        sendComment(mEditCommentView.getText().toString(),0);
                    }
                    return false;
                }
                return false;
            }
        };
        mEditCommentView.setOnEditorActionListener(listener);
        //Add text change Listener
        mEditCommentView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every change so afterTextChanged can compare the old and new
                // text.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text did not shrink and StringHelper.equalsAfterRemovingChars accepts
                // the pair, the friend search screen opens with request code 2. The context is
                // cast to Activity for startActivityForResult, so this view must be hosted
                // directly by an Activity.
                currentText = s.toString();
                if (previousText != null && currentText.length() >= previousText.length() &&
                        StringHelper.equalsAfterRemovingChars(previousText, currentText)) {
                    Intent intent = new Intent(getContext(), SearchMuserFriendsActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, 2);
                }
            }
        });
    }

    /**
     * Set by the host through setOnCommentSizeListener. It stays null until then, so every
     * notification checks it first.
     */
    OnCommentSizeListener commentSizeListener;

    public void setOnCommentSizeListener(OnCommentSizeListener listener){
        this.commentSizeListener = listener;
    }

    /**
     * Always reports 1 and is called only after a successful post. The page loader reports the
     * first page's real count instead.
     */
    public void notifyCommentSizeChanged(){
        if(commentSizeListener!=null){
            commentSizeListener.onCommentSizeChanged(1);
        }
    }

    /**
     * Invalidating forces the blurring view to redraw from its current source view.
     */
    public void refreshBlurring()
    {
        mBlurringView.invalidate();
    }

    /**
     * Resetting currentPage makes loadComments send size 0 and cursor 0, which the server receives
     * as a first-page request.
     */
    public void reloadComments()
    {
        this.currentPage = 0;
        loadComments();
    }

    /**
     * Leaves currentPage as it is. Once a page has loaded and currentPage is nonzero, loadComments
     * sends the adapter's count and last id as the cursor.
     */
    public void loadMoreComments()
    {
        loadComments();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        reloadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        loadMoreComments();
    }

    /**
     * Menu for the creator's own comment on their own musical. It holds an optional answer entry
     * (206) for type-seven comments when recording is supported, then pin or unpin, like or
     * unlike, and delete. The index passed is that of the last entry, 201. For example, a plain,
     * unpinned, unliked comment gives [103, 101, 201] with index 2.
     */
    private void showFullMenu(Comment comment)
    {
        List<Integer> menuIds = new LinkedList<>();
        if (comment.isCommentTypeSeven() && isMyMusical && BuildVersion.supportsRecording())
        {
            menuIds.add(206);
        }
        menuIds.add(comment.isFeatured() ? 104 : 103);
        menuIds.add(comment.isLiked() ? 102 : 101);
        menuIds.add(201);
        MusDialogs.createIosDialog(getContext(), comment, dialogListener, "", menuIds.size() - 1, menuIds).create();
    }

    /**
     * Dispatches the menu id chosen in any of the four menus, with the tapped Comment as data.
     * Selections with null data are ignored. Only reply, pin, like and answer send a tracking
     * event.
     */
    public MusIosDialog.OnItemSelectedListener dialogListener = new MusIosDialog.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(int dialogIndex, int item, Object data)
        {
            if(data!=null){
                Comment currentComment = (Comment) data;
                Context context = getContext();
                replyToCommentId = null;

                switch (item)
                {
                    // The reply target is stored before the mention is appended, so the next send
                    // links to this comment.
                    case 105: // reply
                        replyToCommentId = currentComment.getCommentId();
                        appendMention(currentComment);
                        if (context != null && context instanceof BaseFragmentActivity)
                        {
                            ((BaseFragmentActivity)context).createUserEvent("USER_CLICK", "COMMENT_REPLY")
                                    .putData("comment_id", currentComment.getCommentId())
                                    .send();
                        }
                        break;
                    case 201: // delete
                        deleteComment(currentComment);
                        break;
                    case 103: // pin
                        togglePinComment(currentComment);
                        if (context != null && context instanceof BaseFragmentActivity)
                        {
                            ((BaseFragmentActivity)context).createUserEvent("USER_CLICK", "COMMENT_PROMOTE")
                                    .putData("comment_id", currentComment.getCommentId())
                                    .send();
                        }
                        break;
                    case 104: // unpin
                        togglePinComment(currentComment);
                        break;
                    case 101: // like
                        toggleLikeComment(currentComment);
                        if (context != null && context instanceof BaseFragmentActivity)
                        {
                            ((BaseFragmentActivity)context).createUserEvent("USER_CLICK", "COMMENT_LIKE")
                                    .putData("comment_id", currentComment.getCommentId())
                                    .send();
                        }
                        break;
                    case 102: // unlike
                        toggleLikeComment(currentComment);
                        break;
                    case 204: // make best fan
                        makeBestFan(currentComment);
                        break;
                    case 205: // unmake best fan
                        unmakeBestFan(currentComment);
                        break;
                    case 202: // hide
                        hideComment(currentComment);
                        break;
                    case 203: // restore
                        restoreComment(currentComment);
                        break;
                    case 207: // report abuse
                        reportComment(currentComment);
                        break;
                    case 206: // answer question
                        if (context != null && context instanceof BaseFragmentActivity)
                        {
                            ((BaseFragmentActivity)context).createUserEvent("USER_CLICK", "COMMENT_ANSWER")
                                    .send();
                        }
                        answerQuestion(currentComment);
                        break;
                    default:
                        break;
                }
            }

        }
    };

    private void showOwnCommentMenu(Comment comment)
    {
        showFullMenu(comment);
    }

    /**
     * Calls unfeature or feature based on the current flag. It then flips the flag locally at
     * once, rebinds the row and saves the comment, without waiting for the server. The callbacks
     * only check the result.
     */
    private void togglePinComment(Comment comment)
    {
        if (comment.isFeatured())
        {
            CommentApi.unfeatureComment(comment.getCommentId(), new ResultCallback<ResponseDTO<Boolean>>()
            {
                @Override
                public void onResult(ResponseDTO<Boolean> responseDTO)
                {
                    isSuccessful(responseDTO);
                }
            }, new ErrorCallback()
            {
                @Override
                public void onRequestError(Exception e)
                {
                    printError(e);
                }
            });
        }
        else
        {
            CommentApi.featureComment(comment.getCommentId(), new ResultCallback<ResponseDTO<Boolean>>()
            {
                @Override
                public void onResult(ResponseDTO<Boolean> responseDTO)
                {
                    isSuccessful(responseDTO);
                }
            }, new ErrorCallback()
            {
                @Override
                public void onRequestError(Exception e)
                {
                    printError(e);
                }
            });
        }
        // The flip runs after the request has started, so the branch above was chosen by the old
        // value.
        comment.setFeatured(!comment.isFeatured());
        selectedCommentView.bindFeatured(comment);
        ServiceLocator.getConfigService().saveComment(comment);
    }

    /**
     * Menu for the creator viewing someone else's comment. It adds reply, a best-fan toggle (only
     * when the commenter is followed), hide or restore, delete and report. The index passed is
     * size minus 2, which lands on delete because report follows it. For example, an unfollowed
     * commenter gives six entries and index 4, which is 201.
     */
    private void showOtherCommentMenu(Comment comment)
    {
        List<Integer> menuIds = new LinkedList<>();
        if (comment.isCommentTypeSeven() && isMyMusical && BuildVersion.supportsRecording())
        {
            menuIds.add(206);
        }
        menuIds.add(105);
        menuIds.add(comment.isFeatured() ? 104 : 103);
        menuIds.add(comment.isLiked() ? 102 : 101);
        if(comment.isCommentByFollowing()){
            menuIds.add(comment.isCommentByComplimented()?205:204);
        }
        menuIds.add(comment.isCommentByBlocked()?203:202);
        menuIds.add(201);
        menuIds.add(207);
        MusDialogs.createIosDialog(getContext(), comment, dialogListener, "", menuIds.size() - 2, menuIds).create();
    }

    /**
     * Unblocks the commenter. When onResult fires, the blocked flag is cleared and saved without
     * reading the response's success flag. The loader is reset only when the activity is still
     * active.
     */
    private void restoreComment(final Comment comment){
        mLoadingView.show();
        UserApi.unblockUser(comment.getCommentBy(), new ResultCallback<ResponseDTO<Boolean>>()
        {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO)
            {
                comment.setCommentByBlocked(false);
                ServiceLocator.getConfigService().saveComment(comment);
                if (isActive())
                {
                    mLoadingView.reset();
                }
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                if (isActive())
                {
                    mLoadingView.reset();
                }
                printError(e);
            }
        });
    }

    /**
     * Mirrors restoreComment. It blocks the commenter, sets the blocked flag, saves the comment
     * and resets the loader if the activity is still active.
     */
    private void hideComment(final Comment comment){
        mLoadingView.show();
        UserApi.blockUser(comment.getCommentBy(), new ResultCallback<ResponseDTO<Boolean>>()
        {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO)
            {
                comment.setCommentByBlocked(true);
                ServiceLocator.getConfigService().saveComment(comment);
                if (isActive())
                {
                    mLoadingView.reset();
                }
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                if (isActive())
                {
                    mLoadingView.reset();
                }
                printError(e);
            }
        });
    }
    /**
     * Menu for the current user's comment on another creator's musical: the same optional answer
     * entry, like or unlike, and delete. The index passed is that of delete, the last entry.
     */
    private void showSelfCommentMenu(Comment comment)
    {
        List<Integer> menuIds = new LinkedList<>();
        if (comment.isCommentTypeSeven() && isMyMusical && BuildVersion.supportsRecording())
        {
            menuIds.add(206);
        }
        menuIds.add(comment.isLiked() ? 102 : 101);
        menuIds.add(201);
        MusDialogs.createIosDialog(getContext(), comment, dialogListener, "", menuIds.size() - 1, menuIds).create();
    }

    /**
     * Menu for someone else's comment on another creator's musical: reply, like or unlike, and
     * report. It passes -1 where the other menus pass an entry index.
     */
    private void showStrangerCommentMenu(Comment comment)
    {
        List<Integer> menuIds = new LinkedList<>();
        if (comment.isCommentTypeSeven() && isMyMusical)
        {
            menuIds.add(206);
        }
        menuIds.add(105);
        menuIds.add(comment.isLiked() ? 102 : 101);
        menuIds.add(207);
        MusDialogs.createIosDialog(getContext(), comment, dialogListener, "", -1, menuIds).create();
    }

    /**
     * Opens the report screen with ABUSE_TYPE 0 and the comment's B-id string as ABUSE_VALUE.
     */
    private void reportComment(Comment comment)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("ABUSE_TYPE", 0);
        bundle.putString("ABUSE_VALUE", comment.getCommentBId());
        Intent intent = new Intent(getContext(), ReportAbuseActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * The row is removed only in onDeleteSuccess, after the server confirms. Errors are only
     * logged, so the row stays.
     */
    private void deleteComment(final Comment comment)
    {
        CommentApi.deleteComment(comment, new ResultCallback<ResponseDTO<Boolean>>()
        {
            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO)
            {
                onDeleteSuccess(responseDTO, comment);
            }
        }, new ErrorCallback()
        {

            @Override
            public void onRequestError(Exception e)
            {
                printError(e);
            }
        });
    }

    private void onDeleteSuccess(ResponseDTO<Boolean> responseDTO, Comment comment)
    {

        // isSuccessful also requires the activity to be active, so the row is not removed if the
        // activity is finishing when the reply arrives.
        if (isSuccessful(responseDTO))
        {
            commentAdapter.remove(comment.getId());
        }
    }

    private void appendMention(Comment comment)
    {
        User user = ServiceLocator.getMusicalService().getUserByBid(comment.getCommentByBid());
        if (user != null)
        {
            mEditCommentView.append("@" + user.getHandle() + " ");
        }
        else
        {
            RetrofitManager.getInstance().create(APIService.class).getUserInfo("" + comment.getCommentBy())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UserProfileCallback()
                    {
                        @Override
                        public void onProfileLoaded(User user)
                        {
                            super.onProfileLoaded(user);
                            mEditCommentView.append("@" + user.getHandle() + " ");
                        }

                        @Override
                        public void onProfileError(MusResponse error)
                        {
                            super.onProfileError(error);
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            super.onError(e);
                            printError(new Exception(e));
                        }
                    });
        }
    }

    /**
     * Sends unlike or like based on the comment's current liked state. For comment types where
     * CommentConstant.likeMusicalNeedful is true, it also sends the matching musical like or
     * unlike. It then rebinds the tapped row from the Comment object as it stands.
     */
    private void toggleLikeComment(Comment comment)
    {
        if (comment.isLiked())
        {
            CommentApi.unlikeComment(comment, new ResultCallback<ResponseDTO<Boolean>>()
            {
                @Override
                public void onResult(ResponseDTO<Boolean> responseDTO)
                {
                    isSuccessful(responseDTO);
                }
            }, new ErrorCallback()
            {
                @Override
                public void onRequestError(Exception e)
                {
                    printError(e);
                }
            });
            if (CommentConstant.likeMusicalNeedful(comment.getCommentType()))
                recordCommentUnlike(comment);
        }
        else
        {
            CommentApi.likeComment(comment, new ResultCallback<ResponseDTO<Boolean>>()
            {
                @Override
                public void onResult(ResponseDTO<Boolean> responseDTO)
                {
                    isSuccessful(responseDTO);
                }
            }, new ErrorCallback()
            {
                @Override
                public void onRequestError(Exception e)
                {
                    printError(e);
                }
            });

            if (CommentConstant.likeMusicalNeedful(comment.getCommentType()))
                recordCommentLike(comment);
        }
        selectedCommentView.bindLikes(comment);
    }

    /**
     * On a result, the commenter is marked complimented, saved and a success toast is shown. On
     * error, a failure toast is shown and the flag is unchanged.
     */
    private void makeBestFan(final Comment comment)
    {
        UserApi.complimentUser(comment.getCommentBy(), new ResultCallback<ResponseDTO<String>>()
        {

            @Override
            public void onResult(ResponseDTO<String> responseDTO)
            {
                comment.setCommentByComplimented(true);
                ServiceLocator.getConfigService().saveComment(comment);
                NetworkToast.showToast(getContext(), getContext().getString(R.string.make_best_fan_success));
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                printError(e);
                NetworkToast.showToast(getContext(), getContext().getString(R.string.make_best_fan_failed));
            }
        });
    }

    /**
     * Mirror of makeBestFan: clears the complimented flag on a result, and shows the failure toast
     * on error.
     */
    private void unmakeBestFan(final Comment comment)
    {
        UserApi.uncomplimentUser(comment.getCommentBy(), new ResultCallback<ResponseDTO<String>>()
        {

            @Override
            public void onResult(ResponseDTO<String> responseDTO)
            {
                comment.setCommentByComplimented(false);
                ServiceLocator.getConfigService().saveComment(comment);
                NetworkToast.showToast(getContext(), getContext().getString(R.string.unmake_best_fan_sucess));
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                printError(e);
                NetworkToast.showToast(getContext(), getContext().getString(R.string.unmake_best_fan_failed));
            }
        });
    }

    /**
     * Sends a musical-level like for the comment, used by toggleLikeComment only for comment types
     * that need it.
     */
    private void recordCommentLike(Comment comment)
    {
        CommentApi.likeMusical(comment, new ResultCallback<ResponseDTO<Boolean>>()
        {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO)
            {
                isSuccessful(responseDTO);
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                printError(e);
            }
        });
    }

    private void recordCommentUnlike(Comment comment)
    {
        CommentApi.unlikeMusical(comment, new ResultCallback<ResponseDTO<Boolean>>()
        {

            @Override
            public void onResult(ResponseDTO<Boolean> responseDTO)
            {
                isSuccessful(responseDTO);
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                printError(e);
            }
        });
    }

    /**
     * Only prints the stack trace. No callback that uses it shows the user an error message.
     */
    private void printError(Exception e)
    {
        e.printStackTrace();
    }

    /**
     * True only when the activity is not finishing and the response reports success. Several
     * callers ignore the returned value.
     */
    private boolean isSuccessful(ResponseDTO res)
    {
        if (isActive() && res.isSuccess())
        {
            return true;
        }
        return false;
    }

    private boolean isActive()
    {
        return !isActivityFinishing();
    }

    /**
     * Casts the context to Activity, so it relies on this view being inflated with an Activity
     * context.
     */
    private boolean isActivityFinishing()
    {
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) return true;
        return false;
    }

    /**
     * When recording is supported, it builds a question-answer musical from the comment around a
     * new Track and launches the camera flow. Otherwise it shows a dialog explaining that
     * questions cannot be answered on this device.
     */
    private void answerQuestion(Comment comment)
    {
        if (BuildVersion.supportsRecording())
        {
            Track track = new Track();
            Musical musical = MusicalFactory.createQuestionAnswer(track, comment);
            ActivityLauncher.requestCameraAndRecord(getContext(), musical, track);

        }
        else
        {
            AlertDialogHelper alert = new AlertDialogHelper();
            alert.showConfirm(getContext(), getContext().getString(R.string.cannot_use_question_hint), true,
                    getContext().getString(R.string.got_it), getContext().getString(R.string.title_cannot_use_question_hint));
        }
    }

    /**
     * For page zero it sends size 0 and cursor 0. For later pages it sends the adapter's item
     * count and last comment id, and logs a load-more event. On error it only ends the refresh
     * indicator, and only while the activity is active.
     */
    private void loadComments()
    {
        int size = 0;
        Long lastValue = 0l;

        if (this.currentPage != 0)
        {
            size = commentAdapter.getCount();
            lastValue = commentAdapter.getLastCommentId();
            Context context = getContext();
            if (context != null && context instanceof BaseFragmentActivity)
            {
                ((BaseFragmentActivity) context).createUserEvent("USER_SLIDE", "COMMENT_LOAD_MORE")
                        .putData("musical_id", musicalId)
                        .send();
            }
        }
        CommentApi.getComments(creatorId, musicalId, size, lastValue, new ResultCallback<ResponseDTO<PageDTO<Long>>>()
        {
            @Override
            public void onResult(ResponseDTO<PageDTO<Long>> responseDTO)
            {
                onCommentsLoaded(responseDTO);
            }
        }, new ErrorCallback()
        {
            @Override
            public void onRequestError(Exception e)
            {
                if (isActive())
                {
                    mCommentListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Ends the refresh indicator, then stops if the response failed. An empty page disables
     * pull-up and returns before touching the adapter, so existing rows stay and the size listener
     * is not called.
     */
    private void onCommentsLoaded(ResponseDTO<PageDTO<Long>> responseDTO)
    {
        if (isActivityFinishing()) return;
        mCommentListView.onRefreshComplete();
        if (!responseDTO.isSuccess()) return;
        PageDTO<Long> pageDTO = responseDTO.getResult();
        if (pageDTO.getNumberOfElements() == 0)
        {
            mCommentListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            return;
        }
        // A short page means there is nothing further to load. For example, with a page size of 20
        // and 7 elements, only pull-down stays enabled. A full page keeps both directions.
        if (pageDTO.getNumberOfElements() < pageDTO.getSize())
            mCommentListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        else
            mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The first page replaces all items and reports its element count to the size listener.
        // Later pages are appended to the end.
        if (pageDTO.isFirstPage())
        {
            commentAdapter.setItems(responseDTO.getResult().getContent());
            if(responseDTO.getResult().getContent().isEmpty()){
                if(commentSizeListener!=null){
                    commentSizeListener.onCommentSizeChanged(0);
                }
            }else{
                if(commentSizeListener!=null){
                    commentSizeListener.onCommentSizeChanged(responseDTO.getResult().getContent().size());
                }
            }
        }
        else
        {
            commentAdapter.addAllItems(responseDTO.getResult().getContent());
        }
        // Stores the server's page number, which decides whether the next load sends a cursor.
        this.currentPage = pageDTO.getNumber();
    }

    /**
     * Ignores null comments and remembers the tapped row for the pin and like handlers. It then
     * opens one of four menus based on isMyMusical and whether the current user wrote the comment,
     * and logs the tap.
     */
    private CommentListAdapter.OnCommentClickListener commentClickListener = new CommentListAdapter.OnCommentClickListener()
    {
        @Override
        public void onCommentClick(View view, Comment comment)
        {
            if (comment == null) return;

            selectedCommentView = (CommentDetailsView)view;

            // When enabled, commenter data is refreshed from the locally known user. It looks up
            // by numeric id first, then by B-id when that is not blank.
            if(shouldUpdateCommentInfo){
                if(comment.getCommentBy()!=null){
                    comment.applyUser(ServiceLocator.getMusicalService().findUserById(comment.getCommentBy()));
                }else if(StringHelper.isNotBlank(comment.getCommentByBid())){
                    comment.applyUser(ServiceLocator.getMusicalService().getUserByBid(comment.getCommentByBid()));
                }
            }

            boolean isMe = ContextUtils.userIsMe(comment.getCommentBy());

            // The four cases are: creator and author gets the full menu, creator only gets the
            // other menu, author only gets the self menu, and neither gets the stranger menu.
            if (isMyMusical)
            {
                if (isMe)
                {
                    showOwnCommentMenu(comment);
                }
                else
                {
                    showOtherCommentMenu(comment);
                }
            }
            else
            {
                if (isMe)
                {
                    showSelfCommentMenu(comment);
                }
                else
                {
                    showStrangerCommentMenu(comment);
                }
            }
            //Post tracking event
            Context context = getContext();
            if (context != null && context instanceof BaseFragmentActivity)
            {
                ((BaseFragmentActivity) context).createUserEvent("USER_CLICK", "CLICK_COMMENT")
                        .putData("comment_id", comment.getCommentId())
                        .send();
            }
        }
    };

    /**
     * Controls whether a tap refreshes commenter data before the menu opens. It defaults to false.
     */
    public void setIsCommentByInfoShouldUpdate(boolean shouldUpdate){
        this.shouldUpdateCommentInfo = shouldUpdate;
    }

    /**
     * Receives the first page's comment count after a load, or 1 after a successful post.
     */
    public interface OnCommentSizeListener{
        public void onCommentSizeChanged(int size);
    }
}
