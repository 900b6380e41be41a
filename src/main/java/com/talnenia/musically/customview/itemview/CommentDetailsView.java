/*
 * Renders one comment into an inflated layout: the text, the author name, the avatar, and a
 * reference area. The reference area shows either a featured badge and like count, or a thumbnail
 * of the referenced musical, depending on the comment type. Views are looked up once in the
 * constructor, so every bind method assumes the layout is present. Image views keep the last
 * loaded URI in their tag, so binding the same URI again skips the reload. Taps on the avatar, the
 * thumbnail, or tag and handle spans open other screens; a handle the musical service cannot
 * resolve is first fetched through UserProfileApi.
 */
package com.talnenia.musically.customview.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.joanzapata.iconify.widget.IconTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import be.webelite.ion.IconView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.util.ViewUtils;
import com.talnenia.musically.common.prefs.AppSettings;
import app.media.BuildVersion;
import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.FontProvider;
import com.talnenia.musically.customview.span.TextClickable;
import com.talnenia.musically.musservice.ServiceLocator;
import app.media.UserProfileApi;
import com.talnenia.musically.musservice.domain.Comment;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.NetworkToast;
import com.talnenia.musically.musuikit.alert.AlertDialogHelper;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;
import app.media.ErrorListener;
import app.media.ResultListener;
import com.talnenia.musically.utils.ActivityLauncher;
import net.torberen.mus.util.CommentConstant;

import net.torberen.mus.dto.ResponseDTO;

import org.apache.commons.lang3.StringUtils;

/**
 * Only a Context constructor exists, so the view is built in code rather than from XML attributes.
 */
public class CommentDetailsView extends RelativeLayout {
    @BindView(R.id.comment_user_Img)
    SimpleDraweeView mUserImageSdv;
    @BindView(R.id.comment_name)
    AvenirTextView mNameView;
    @BindView(R.id.comment_content)
    AvenirTextView mContentView;
    @BindView(R.id.comment_featured)
    IconView mFeaturedView;
    @BindView(R.id.comment_like_icon)
    IconTextView mLikeIcon;
    @BindView(R.id.comment_ref_musical)
    SimpleDraweeView mRefMusicalView;
    @BindView(R.id.comment_ref_cover)
    SimpleDraweeView mRefCoverView;
    @BindView(R.id.layout_like_feature)
    ViewGroup mLikeFeatureLayout;
    @BindView(R.id.layout_ref_musical)
    ViewGroup mRefMusicalLayout;
    @BindView(R.id.user_featured)
    ImageView mUserFeaturedView;

    public CommentDetailsView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to it, which must happen
        // before binding so the ids can be found.
        inflater.inflate(R.layout.layout_comment_detail, this);
        ButterKnife.bind(this);
    }

    /**
     * A null comment leaves every view showing whatever was bound before; each bind step reads
     * only the comment, so their order carries no dependency.
     */
    public void setComment(Comment comment) {
        if (comment != null) {
            bindContent(comment);
            bindName(comment);
            bindUser(comment);
            bindRefArea(comment);
        }
    }

    /**
     * After this call exactly one of the two sibling layouts is visible: types accepted by
     * CommentConstant.likeMusicalNeedful get the thumbnail, and every other type gets the badge
     * and like count.
     */
    public void bindRefArea(Comment comment) {
        if (CommentConstant.likeMusicalNeedful(comment.getCommentType())) {
            mLikeFeatureLayout.setVisibility(View.GONE);
            mRefMusicalLayout.setVisibility(View.VISIBLE);
            bindRefContent(comment);
        } else {
            mRefMusicalLayout.setVisibility(View.GONE);
            mLikeFeatureLayout.setVisibility(View.VISIBLE);
            bindFeatured(comment);
            bindLikes(comment);
        }
    }

    private void bindRefContent(Comment comment) {
        if (isMusicalRef(comment)) {
            bindRefMusical(comment);
        } else {
            bindRefCover(comment);
        }
    }

    /**
     * Both conditions must hold, so turning the WebP animation setting off falls back to the
     * static cover even when a live URI exists.
     */
    private boolean isMusicalRef(final Comment comment) {
        return StringHelper.isNotBlank(comment.getMusicalLiveUri()) && AppSettings.getInstance().isWebpAnimationEnabled();
    }

    private void bindRefCover(final Comment comment) {
        mRefMusicalView.setVisibility(GONE);
        mRefCoverView.setVisibility(VISIBLE);

        String coverUri = comment.getMusicalCoverUri();
        // The tag holds the URI last loaded into this view, so rebinding with an equal URI does
        // not restart the load. A null URI leaves the tag null and is loaded again on every bind.
        if (mRefCoverView.getTag() == null || !mRefCoverView.getTag().equals(coverUri)) {
            mRefCoverView.setTag(coverUri);
            FrescoImageHelper.loadImage(coverUri, mRefCoverView);
        }
        // A new listener is set on each bind so a tap opens the musical of the comment bound most
        // recently.
        mRefCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRef(comment);
            }
        });
    }

    private void bindRefMusical(final Comment comment) {
        mRefCoverView.setVisibility(GONE);
        mRefMusicalView.setVisibility(VISIBLE);

        String webPUri = comment.getMusicalLiveUri();
        // The musical and cover views keep separate tags, so each view skips reloading whenever
        // its own URI is unchanged.
        if (mRefMusicalView.getTag() == null || !mRefMusicalView.getTag().equals(webPUri)) {
            mRefMusicalView.setTag(webPUri);
            FrescoImageHelper.loadImage(webPUri, mRefMusicalView);
        }
        mRefMusicalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRef(comment);
            }
        });
    }

    public void bindFeatured(Comment comment) {
        mFeaturedView.setVisibility(comment.isFeatured() ? VISIBLE : GONE);
    }

    public void bindLikes(Comment comment) {
        // Zero hides the icon; any other count is appended after the icon string and a space, so
        // 12 likes shows the comment_like_icon text followed by " 12".
        if (comment.getLikedNum() != 0) {
            mLikeIcon.setVisibility(View.VISIBLE);
            mLikeIcon.setText(getResources().getString(R.string.comment_like_icon)
                            + " " + comment.getLikedNum()
            );
        } else {
            mLikeIcon.setVisibility(GONE);
        }
    }

    private void openRef(Comment comment) {
        ActivityLauncher.openMusicalById(getContext(), comment.getMusicalId());
    }

    private void bindUser(final Comment comment) {
        String iconUrl = comment.getAuthAvatar();
        // Type 7 comments get a bundled drawable only when BuildVersion.isNewVersion is true; on
        // other versions they fall through to the author's avatar branch.
        if (isSpecialType(comment) && BuildVersion.isNewVersion()) {
            ViewUtils.setAvatarType(mUserImageSdv, 4);
            FrescoImageHelper.loadResourceId(R.drawable.askme, mUserImageSdv);
        } else {
            ViewUtils.setAvatarType(mUserImageSdv, 1);
            // An avatar equal to this fixed URL is replaced by the bundled default drawable
            // instead of being fetched.
            if ("https://cdn.example/default_user_icon.png".equals(iconUrl)) {
                FrescoImageHelper.loadResourceId(R.drawable.default_user_icon, mUserImageSdv);
            } else {
                FrescoImageHelper.loadCircleImageKeepHierarchy(iconUrl, mUserImageSdv);
            }
        }

        // The user-featured badge appears only for non-type-7 comments whose author is featured.
        mUserFeaturedView.setVisibility(comment.isUserFeatured() && !isSpecialType(comment) ? VISIBLE : GONE);
        mUserImageSdv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile by id, with the same request code the handle span
                // clicks use.
                ActivityLauncher.openUserProfileForResult(getContext(), comment.getCommentBy(), 4003);
            }
        });
    }

    private void bindName(Comment comment) {
        mNameView.setText(comment.getCommentByHandle());
    }

    private void bindContent(Comment comment) {
        // Newlines are stripped from the chosen text, so "a\nb" is shown as "ab".
        String text = getCommentText(comment.getCommentType(), comment.getCommentText());
        mContentView.setText(StringUtils.remove(text, "\n"));

        TextClickable builder = new TextClickable();
        // Type 7 text gets no span clicks. Otherwise spans get the listener when attachTo reports
        // true. When it reports false, the movement method is cleared and the view is made
        // focusable.
        if (isSpecialType(comment)) {
            builder.setOnTextClickListener(null);
        } else if (builder.attachTo(mContentView)) {
            builder.setOnTextClickListener(spanClickListener);
        } else {
            mContentView.setMovementMethod(null);
            mContentView.setFocusable(true);
        }
    }

    private boolean isSpecialType(Comment comment) {
        // Type 7 turns off span clicks, may swap the avatar, and hides the user-featured badge.
        return comment.getCommentType() == 7;
    }

    // Duet, inspired and remix comments show a fixed text instead of their own
    private String getCommentText(int commentTypeId, final String text) {
        String commentText;
        if (commentTypeId == 4) {
            commentText = getResources().getString(R.string.comment_text_duet);
        } else if (commentTypeId == 5) {
            commentText = getResources().getString(R.string.comment_text_inspired);
        } else if (commentTypeId == 6) {
            commentText = getResources().getString(R.string.comment_text_remused);
        } else {
            // Every other type, including 7, keeps the comment's own text unchanged.
            commentText = text;
        }
        return commentText;
    }

    /**
     * One listener is shared by every bind, and it reads the view's current context only when
     * clicked.
     */
    private TextClickable.OnTextClickListener spanClickListener = new TextClickable.OnTextClickListener() {

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Clickable span text is drawn in the bold typeface from FontProvider.
            textPaint.setTypeface(FontProvider.getInstance().getBoldTypeface());
        }

        @Override
        public void onClick(View view, final String tagOrHandleName, int type) {
            // Type 0 opens tag details with the span text, and every other type treats the text as
            // a user handle.
            if (type == 0) {
                ActivityLauncher.openTagDetails(getContext(), tagOrHandleName, 1, "MusicalTagCreate");
            } else {
                // A user the musical service already returns opens at once; otherwise the handle
                // is fetched asynchronously before opening.
                User user = ServiceLocator.getMusicalService().getUserByHandle(tagOrHandleName);
                if (user != null) {
                    ActivityLauncher.openUserProfileForResult(getContext(), user.getUserId(), 4003);
                } else {
                    UserProfileApi.fetchUserByHandle(tagOrHandleName, new ResultListener<ResponseDTO<User>>() {
                        @Override
                        public void onResult(ResponseDTO<User> userResponseDTO) {
                            // The reply can arrive after the screen began finishing, and returning
                            // early then avoids dialogs or new screens on a closing activity. The
                            // cast requires this view's context to be an Activity.
                            if (((Activity) getContext()).isFinishing()) {
                                return;
                            }
                            if (!userResponseDTO.isSuccess()) {
                                showToast(userResponseDTO.getErrorMsg());
                            } else {
                                User user = userResponseDTO.getResult();
                                // A successful reply without a user or user id opens nothing.
                                if (user != null && user.getUserId() != null) {
                                    ActivityLauncher.openUserProfileForResult(getContext(), user.getUserId(), 4003);
                                }
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onError(Exception e) {
                            // Network failures are dropped once the activity is finishing, for the
                            // same reason as the result callback.
                            if (((Activity) getContext()).isFinishing()) {
                                return;
                            }
                            showError(e);
                        }
                    });
                }
            }
        }
    };

    protected void showError(Exception ex) {
        // Lookup failures are passed to NetworkToast's offline warning, together with the
        // exception.
        NetworkToast.showOfflineWarning(getContext(), ex);
    }

    protected void showToast(String message) {
        // A new helper is created for each call to show the server's error message.
        AlertDialogHelper alertDialogHelper = new AlertDialogHelper();
        alertDialogHelper.showMessage(getContext(), message);
    }
}
