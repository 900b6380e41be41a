/*
 * Shows a follow button on a musical's view only when the musical has the "you may know" or "you
 * may be interested" flag, or its type equals 14, and keeps the button hidden once the author is
 * followed. bind resolves the author from the local DAO or through the listener's fetchUserInfo,
 * and updateFollowState then sets visibility. A click plays an animation and hands the user to the
 * listener. The end of the animation runs resetAfterFollow, which applies the stored user again.
 * bind must run first, because isFollowEligible reads the bound musical.
 */
package app.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.MentionUser;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.uikit.widget.MusAlphaImageView;

public class FollowButtonController implements View.OnClickListener {
    private MusAlphaImageView followView;
    private ImageView followIcon;
    private User user;
    /**
     * True from a click until the zoom-out animation ends; while it is set, updateFollowState
     * leaves the button and icon alone, so a refresh cannot cut the animation short.
     */
    private boolean followPending = false;
    private Musical musical;
    private MusicalViewContract.MusicalView listener;
    /**
     * Locally stored mention record for the author; if it is marked followed, the button stays
     * hidden even when the User is not.
     */
    private MentionUser mentionUser;

    public FollowButtonController(MusAlphaImageView mav, ImageView ic) {
        followView = mav;
        followIcon = ic;
        // Starts the icon collapsed and hidden, so the first click animation grows it from zero.
        init();
    }

    private void init () {
        resetIcon();
    }

    public void bind(Musical m, MusicalViewContract.MusicalView listener) {
        musical = m;
        this.listener = listener;

        // Ineligible musicals hide the button and skip both lookups; this method never makes the
        // view visible again, only updateFollowState does.
        if (!isFollowEligible()) {
            followView.setVisibility(View.GONE);
            return;
        }

        // Read before the user lookup, so that updateFollowState sees the mention state for this
        // author.
        mentionUser = DaoFactory.getResourceDao().findMentionById(musical.getAuthId());

        User u = DaoFactory.getResourceDao().getUser(musical.getAuthId());
        if (u != null) {
            showForUser(u);
        } else {
            // Runs when the author is not cached locally. A callback that fires after the view
            // was bound to another musical is ignored; otherwise it goes through showForUser,
            // which re-checks eligibility.
            final Musical requested = m;
            this.listener.fetchUserInfo(m.getAuthId(), new MusicalViewContract.UserListener() {
                @Override
                public void onUserClick(User clickedUser) {
                    if (musical != requested) {
                        return;
                    }
                    showForUser(clickedUser);
                }
            });
        }


    }

    private void showForUser(User u) {

        if (!isFollowEligible()) {
            followView.setVisibility(View.GONE);
            return;
        }

        updateFollowState(u);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button id reacts; the animation starts before the listener is notified.
        if (v.getId() == R.id.btn_user_follow) {
            beginFollowAnimation();

            if (listener != null) {
                // Hands over the user stored by updateFollowState, which is the user the button
                // was last shown for.
                listener.bindUser(user);
            }
        }
    }

    public void setListener(MusicalViewContract.MusicalView listener) {
        this.listener = listener;
    }

    /**
     * Hides the button when the musical is ineligible or the user is null. Otherwise, unless an
     * animation is pending, shows it opaque and clickable only when neither the user nor the
     * mention record is followed. Example: user.isFollowed() false but mentionUser.isFollowed()
     * true gives GONE.
     */
    public void updateFollowState(User bindUser) {

        if (!isFollowEligible() || bindUser == null) {
            followView.setVisibility(View.GONE);
            return;
        }

        // Stored even while an animation is pending, so resetAfterFollow applies the newest user
        // again.
        this.user = bindUser;

        if (!followPending) {
            followIcon.setVisibility(View.GONE);

            if (!user.isFollowed() &&
                    (mentionUser == null || !mentionUser.isFollowed())) {
                followView.setVisibility(View.VISIBLE);
                // Restores the alpha that the fade-out animator drove to 0 on the previous follow.
                followView.setAlpha(1.0f);
                followView.setOnClickListener(this);
            } else {
                followView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a FOLLOW_MMK_FOLLOW click event with reason "mmk" or "mmi", and "you may know" wins
     * when both flags are set. A musical with neither flag sends nothing, even when it is eligible
     * through type 14.
     */
    public void reportFollowClick(User user) {
        if (user == null || musical == null) {
            return;
        }

        String tag = null;
        if (musical.isShowYouMayKnow()) {
            tag = "mmk";
        } else if (musical.isShowYouMayInterested()) {
            tag = "mmi";
        }

        if (tag != null) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .newUserEvent("USER_CLICK", (Object) "FOLLOW_MMK_FOLLOW")
                .putData("user_id", user.getUserId())
                .putData("reason", tag).send();
        }
    }

    public void onFollowFailed(Throwable throwable, User u) {

    }

    private void beginFollowAnimation() {
        // Set first, so that any updateFollowState during the animation keeps the button
        // untouched.
        followPending = true;

        followIcon.setVisibility(View.VISIBLE);

        createFollowAnimator().start();
    }

    /**
     * Runs when the zoom-out ends. It clears the flag, applies the stored user again (which hides
     * the button if that user is now followed) and collapses the icon.
     */
    private void resetAfterFollow() {
        followPending = false;
        updateFollowState(user);
        resetIcon();
    }

    private void resetIcon() {
        // Pivot at 11 dp on each axis, so the scale animations grow and shrink the icon around
        // that point.
        followIcon.setPivotX(ScreenUtils.dpToPx(11));
        followIcon.setPivotY(ScreenUtils.dpToPx(11));

        followIcon.setScaleX(0.0f);
        followIcon.setScaleY(0.0f);

        followIcon.setVisibility(View.GONE);
    }

    /**
     * Timeline: from 0 to 250 ms the button fades out while the icon overshoots to full size. From
     * 250 to 610 ms a 360 ms animator with no listener acts as a hold. From 610 to 910 ms the icon
     * shrinks to zero.
     */
    private AnimatorSet createFollowAnimator() {

        // fade out animator
        ValueAnimator fader = ValueAnimator.ofFloat(1, 0);
        fader.setDuration(250);
        fader.setInterpolator(new LinearInterpolator());
        fader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                followView.setAlpha(value);
            }
        });

        // zoom in animator
        ObjectAnimator zoomInX = ObjectAnimator.ofFloat(followIcon, "scaleX", 0, 1);
        ObjectAnimator zoomInY = ObjectAnimator.ofFloat(followIcon, "scaleY", 0, 1);
        zoomInX.setInterpolator(new OvershootInterpolator());
        zoomInY.setInterpolator(new OvershootInterpolator());
        zoomInX.setDuration(250);
        zoomInY.setDuration(250);

        // pause before zooming out
        ValueAnimator fader2 = ValueAnimator.ofFloat(1, 0);
        fader2.setDuration(360);
        fader2.setInterpolator(new LinearInterpolator());

        // zoom out animator
        ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(followIcon, "scaleX", 1, 0);
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(followIcon, "scaleY", 1, 0);
        zoomOutX.setDuration(300);
        zoomOutY.setDuration(300);

        // The end of zoomOutX, the last step of the timeline, is what returns the button to its
        // normal state.
        zoomOutX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetAfterFollow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();

        set
                .play(fader)
                .with(zoomInX)
                .with(zoomInY);

        // The after() calls chain the hold behind the fade and the zoom-out behind the hold, which
        // gives the sequential order.
        set
                .play(fader2)
                .after(fader);

        set
                .play(zoomOutX)
                .with(zoomOutY)
                .after(fader2);

        return set;
    }

    /**
     * Eligible when either suggestion flag is set or the musical type equals 14; musical must
     * already be bound.
     */
    private boolean isFollowEligible() {
        if (musical.isShowYouMayKnow() ||
            musical.isShowYouMayInterested() ||
            musical.getMusicalType() == 14) {
            return true;
        } else {
            return false;
        }
    }
}
