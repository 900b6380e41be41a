/*
 * Renders one comment row in a list and turns taps on it into callbacks. bind takes the Comment
 * from the item wrapper and fills in the avatar, the handle, the text, the relative time and the
 * like count and color. Every click handler reads that same comment field, so bind must run before
 * any tap is handled. Taps on the like controls flip the comment's liked flag and count in place,
 * report the change to the OnCommentStatusListener and redraw. Like, reply and row taps do nothing
 * while no listener is set. Clickable spans in the text open a tag page or a user profile, looking
 * a handle up locally first and on the server after.
 */
package com.talnenia.musically.musicalcomment.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.animation.MusicalTechniques;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.recycleradapters.BaseItemView;

import java.util.Date;

import app.media.AnimationRunner;
import app.media.AppGlobals;
import app.media.BuildVersion;
import app.media.ClickGuard;
import app.media.Comment;
import app.media.DaoFactory;
import app.media.TimeFormatter;
import app.media.ConfirmDialogHelper;
import app.media.ErrorListener;
import app.media.FrescoImageHelper;
import app.media.ItemWrapper;
import app.media.AppNavigator;
import app.media.NetworkToastHelper;
import app.media.ResultListener;
import app.media.StringUtils2;
import app.media.TypefaceCache;
import app.media.UserProfileApi;
import app.media.ViewStates;

import net.torberen.mus.dto.ResponseDTO;

public class MusicalCommentDetailView extends BaseItemView implements View.OnClickListener{

    private UserCycleImgView avatarView;

    private TextView titleText;

    private TextView likeText, replyText;

    private TextView detailText;

    private TextView timeText;

    private ImageView likeIcon;

    private View promotedView;

    private View likeIconLayout;

    private View pointView;

    /**
     * Also set through setOnCommentStatusListener. While it is null, onClick ignores like, reply
     * and row taps, and the like state is left unchanged.
     */
    public OnCommentStatusListener commentStatusListener;

    /**
     * Replaced on every bind and read by each listener when it fires. The like handler changes
     * this object's liked flag and count directly.
     */
    private Comment comment;

    public MusicalCommentDetailView(Context context) {
        super(context);
    }

    public MusicalCommentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_comment_detailview;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Each child view is looked up once here. bind and the click handlers use these fields
        // without null checks, so the layout from getLayoutResId must contain every one of these
        // ids.
        this.avatarView = (UserCycleImgView)findViewById(R.id.img_usericon);
        this.titleText = (TextView)findViewById(R.id.tv_comment_title);
        this.likeText = (TextView)findViewById(R.id.tv_like);
        this.promotedView = findViewById(R.id.btn_promoted);
        this.replyText = (TextView)findViewById(R.id.tv_reply);
        this.detailText = (TextView)findViewById(R.id.tv_comment_detail);
        this.timeText = (TextView)findViewById(R.id.tv_time);
        this.likeIcon = (ImageView)findViewById(R.id.btn_icon_like);
        this.likeIconLayout = findViewById(R.id.layout_like_icon);
        this.pointView = findViewById(R.id.view_point_second);
    }

    @Override
    public void bind(ItemWrapper item) {
        super.bind(item);
        comment = (Comment)item.getValue();

        // The comment field set just above is read by each of these steps. Listeners are attached
        // last, after the row shows the new comment.
        bindAvatar();
        initLayout();
        bindLikeState();

        setClickListeners();
    }

    private void initLayout() {
        // The dot and the reply text get state 2 when the author is the current user and state 1
        // otherwise. A null author takes the second branch.
        if (comment.getCommentBy() != null && AppGlobals.isCurrentUser(comment.getCommentBy())) {
            ViewStates.setViewStates(2, pointView, replyText);
        } else {
            ViewStates.setViewStates(1, pointView, replyText);
        }
        titleText.setText(comment.getCommentByHandle());
        detailText.setText(comment.getCommentText());
        Date date = comment.getCommentDate();
        if (date != null) {
            // The age is now minus the comment date in milliseconds, so a comment dated 90,000 ms
            // ago passes 90000. With no date, setText is not called and the view keeps any earlier
            // text.
            timeText.setText(TimeFormatter.formatTimeAgo(new Date().getTime() - date.getTime()));
        }
        // A new TextClickable is built on each bind. A type 7 comment gets a null listener and is
        // never attached. Otherwise the span listener is set only when attachTo returns true; when
        // it returns false the movement method is cleared and the view is made focusable.
        TextClickable textClickable = new TextClickable();
        if (isSpecialType(comment)) {
            textClickable.setOnTextClickListener(null);
        } else if (textClickable.attachTo(detailText)) {
            textClickable.setOnTextClickListener(spanClickListener);
        } else {
            detailText.setMovementMethod(null);
            detailText.setFocusable(true);
        }
    }

    private void bindAvatar() {
        String avatar = comment.getAuthAvatar();
        // The ask-me avatar needs both type 7 and BuildVersion.isNewVersion(). A type 7 comment on
        // any other version takes the normal avatar path.
        if (isSpecialType(comment) && BuildVersion.isNewVersion()) {
            ViewStates.setViewState(avatarView.getSimpleDraweeView(), 4);
            FrescoImageHelper.loadResourceId(R.drawable.askme, avatarView.getSimpleDraweeView());
        } else {
            // The exact string default_user_icon.png maps to the bundled drawable. Any other
            // value, including null, is passed to loadTaggedImage.
            if ("default_user_icon.png".equals(avatar)) {
                FrescoImageHelper.loadResourceId(R.drawable.default_user_icon, avatarView.getSimpleDraweeView());
            } else {
                FrescoImageHelper.loadTaggedImage(avatar, avatarView.getSimpleDraweeView(), avatarView.getLayoutParams());
            }
            ViewStates.setViewState(avatarView.getSimpleDraweeView(), 1);
        }

        avatarView.setUserFeaturedEnable(comment.isUserFeatured());
        // A new listener is set on every bind. It reads the comment field when tapped, so it opens
        // the author of the comment bound at that moment.
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppNavigator.openProfile(getContext(), comment.getCommentBy());
            }
        });
    }

    // Comments of type 7 get the "ask me" avatar and no clickable spans
    private boolean isSpecialType(Comment comment) {
        return comment.getCommentType() == 7;
    }

    private void bindLikeState() {
        // The promoted view gets state 1 for featured comments and state 3 otherwise.
        ClickGuard.applyState(promotedView, comment.isFeatured() ? 1 : 3);

        if (comment.isLiked()) {
            // A liked comment with a count of 0 is raised to 1 and written back into the comment,
            // so a liked row never shows a zero count.
            if (comment.getLikedNum() == 0) {
                comment.setLikedNum(1);
            }
            this.likeIcon.setColorFilter(getResources().getColor(R.color.common_color_ff2d60));
            this.likeText.setTextColor(getResources().getColor(R.color.common_color_ff2d60));
        } else {
            this.likeIcon.setColorFilter(getResources().getColor(R.color.common_color_bbbbbb));
            this.likeText.setTextColor(getResources().getColor(R.color.common_color_bbbbbb));
        }
        // A positive count is shown as a number, so 12 shows "12". A count of zero or less shows
        // the like string instead.
        this.likeText.setText(String.valueOf(comment.getLikedNum() > 0 ? comment.getLikedNum() : StringUtils2
                .getString(R.string.like)));
    }

    private void setClickListeners() {
        this.likeIcon.setOnClickListener(this);
        this.likeText.setOnClickListener(this);
        this.replyText.setOnClickListener(this);
        this.likeIconLayout.setOnClickListener(this);
        // The row itself is also a target, so a tap on the row outside these children reaches the
        // default case of onClick.
        this.setOnClickListener(this);
    }


    public interface OnCommentStatusListener{
        void onLikeChanged(Comment comment, boolean like);

        void onReply(Comment comment);

        void onItemClick(Comment comment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_like_icon:
            case R.id.btn_icon_like:
            case R.id.tv_like:
                if (commentStatusListener != null) {
                    // The flag flips first, then the count moves one step in the new direction.
                    // Liked with 5 becomes unliked with 4, and unliked with 0 becomes liked with
                    // 1. bindLikeState then redraws, and the animation runs only when the new
                    // state is liked.
                    comment.setLiked(!comment.isLiked());
                    comment.setLikedNum(comment.getLikedNum() + (comment.isLiked() ? 1 : -1));
                    commentStatusListener.onLikeChanged(comment, comment.isLiked());
                    bindLikeState();
                    if (comment.isLiked()) {
                        AnimationRunner.with(MusicalTechniques.LIKEDUANG)
                                .setDuration(300).into(likeIcon);
                    }
                }
                break;
            case R.id.tv_reply:
                if (commentStatusListener != null) {
                    commentStatusListener.onReply(comment);
                }
                break;
            default:
                if (commentStatusListener != null) {
                    commentStatusListener.onItemClick(comment);
                }
                break;
        }
    }

    /**
     * Built once per view and reused across binds. It is only set for comments that are not type 7
     * and whose text attachTo accepted.
     */
    private TextClickable.OnTextClickListener spanClickListener = new TextClickable.OnTextClickListener() {

        @Override
        public void onClick(View widget, String text, int type) {
            // type 0 is a tag, anything else a user handle
            if (type == 0) {
                AppNavigator.openTagDetailsWithInfo(getContext(), text,"MusicalTagCreate");
            } else {
                // A handle found in the local resource DAO opens at once; otherwise it is fetched
                // from the server. Both server callbacks cast getContext() to Activity, so this
                // view must live in an Activity context. They also return early once that Activity
                // is finishing.
                User user = DaoFactory.getResourceDao().findByHandle(text);
                if (user != null) {
                    AppNavigator.openProfile(getContext(), user.getUserId());
                } else {
                    UserProfileApi.fetchUserByHandle(text, new ResultListener<ResponseDTO<User>>() {
                        @Override
                        public void onResult(ResponseDTO<User> result) {
                            if (((Activity) getContext()).isFinishing()) {
                                return;
                            }

                            // A successful reply opens a profile only when it has a user with a
                            // non-null id. A failed reply shows its error message as text.
                            if (result.isSuccess()) {
                                User user = result.getResult();
                                if (user != null && user.getUserId() != null) {
                                    AppNavigator.openProfile(getContext(), user.getUserId());
                                }
                            } else {
                                showToast(result.getErrorMsg());
                            }
                        }

                    }, new ErrorListener() {
                        @Override
                        public void onError(Exception result) {
                            if (((Activity) getContext()).isFinishing()) {
                                return;
                            }

                            showError(result);
                        }
                    });

                }

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(TypefaceCache.getInstance().getRegularTypefaceLazy());
            ds.setFakeBoldText(true);
        }
    };
    protected void showError(Exception exception) {
        NetworkToastHelper.checkNetworkOrWarn(getContext(), exception);
    }

    protected void showToast(String text) {
        new ConfirmDialogHelper().showText(getContext(), text);
    }

    /**
     * Replaces any earlier listener. Passing null turns off the like, reply and row callbacks.
     */
    public void setOnCommentStatusListener(OnCommentStatusListener listener) {
        this.commentStatusListener = listener;
    }
}
