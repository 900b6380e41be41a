/*
 * Shows one custom snackbar view over the current activity and leaves ordering and timeouts to
 * SnackbarManager. make builds an instance and attaches an inflated SnackbarLayout to the top
 * activity's content view, retrying every second until an allowed activity has one. It then asks
 * the manager to show it. The manager's onShown and onDismissed calls become main-looper messages
 * that run initAndShow and dismissAnimated, which add or remove the view with slide or design
 * animations. Touch and swipe listeners pause and restart the manager's timeout while the user
 * interacts. Removing the view clears the manager's current record, so the next queued snackbar
 * can show.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.talnenia.musically.musuikit.R;
import com.talnenia.musically.musuikit.widget.SnackbarLayout;

public class Snackbar {
    // what: 0 shows the view, 1 dismisses it with arg1 as the event, 2 retries attaching
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Every message carries its Snackbar in obj; an unknown what returns false, so the
            // Handler falls back to its own handleMessage.
            switch (message.what) {
                case 0:
                    ((Snackbar) message.obj).initAndShow();
                    return true;
                case 1:
                    ((Snackbar) message.obj).dismissAnimated(message.arg1);
                    return true;
                case 2:
                    ((Snackbar) message.obj).tryShow();
                    return true;
            }
            return false;
        }
    });
    /**
     * Passed as a millisecond duration to the manager when a swipe ends without dismissing, so the
     * timeout restarts at 2500 ms.
     */
    private static int displayDuration = 2500;
    /**
     * An activity whose simple class name matches an entry never hosts a snackbar; tryShow keeps
     * retrying while such an activity is on top.
     */
    private static final String[] excludedActivities = new String[]{"ChooseCategoryActivity"};
    /**
     * onHidden is reported from onViewHidden once the view has appeared, and onDismissed from
     * removeViewWithEvent with the event code.
     */
    private DismissCallback dismissCallback;
    private Context context;
    /**
     * Null until attachToParent inflates the layout; tryShow, show and dismiss treat null as "not
     * attached yet".
     */
    private SnackbarLayout snackbarView;
    /**
     * Set in attachToParent and read by isAccessibilityDisabled to choose between animating and
     * skipping animation.
     */
    private AccessibilityManager accessibilityManager;
    // 0 slides in from the top; any other mode uses the design snackbar animations
    private int mode = 0;
    /**
     * Handed to SnackbarManager.show: -2 means no timeout, -1 short, a positive value
     * milliseconds, and anything else the manager's default.
     */
    private int duration;
    /**
     * This object is the snackbar's identity inside SnackbarManager, which holds it only weakly.
     * Its calls are reposted to the main-looper handler, so the view work in initAndShow and
     * dismissAnimated runs on the main thread.
     */
    private final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {
        @Override
        public void onShown() {
            handler.sendMessage(handler.obtainMessage(0, Snackbar.this));
        }

        @Override
        public void onDismissed(int event) {
            // The dismiss event travels in arg1, and case 1 of the handler reads it back for
            // dismissAnimated.
            handler.sendMessage(handler.obtainMessage(1, event, 0, Snackbar.this));
        }
    };
    /**
     * The group the layout is inflated against and later added to; mode 0 also toggles its system
     * UI visibility.
     */
    private ViewGroup parentView;
    /**
     * Becomes VISIBLE only when showAnimated hid the parent's system UI in mode 0, so
     * dismissAnimated restores it only in that case.
     */
    private int savedVisibility = View.INVISIBLE;
    /**
     * Called from attachToParent after the layout is inflated and measured, before it is added to
     * any parent.
     */
    public interface ShowListener {
        void onAttached(Snackbar snackbar);
    }

    private ShowListener showListener;

    /**
     * Walks up from the view through its parents. It returns the first CoordinatorLayout, or the
     * content FrameLayout if that comes first. Otherwise it returns the last other FrameLayout
     * seen, which is the outermost because each one overwrites fallback, or null if there is none.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        if (view == null)
            return null;
        View currentView = view;
        do {
            if (currentView instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) currentView;
            } else if (currentView instanceof FrameLayout) {
                if (currentView.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) currentView;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) currentView;
                }
            }

            if (currentView != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = currentView.getParent();
                // A parent that is not a View ends the walk.
                currentView = parent instanceof View ? (View) parent : null;
            }
        } while (currentView != null);

        return fallback;
    }

    /**
     * Touches inside the snackbar pause the manager timeout on down and restart it on up or
     * cancel; normal swipe handling still follows.
     */
    final class SwipeBehavior extends SwipeDismissBehavior<SnackbarLayout> {

        @Override
        public boolean canSwipeDismissView(View child) {
            return child instanceof SnackbarLayout;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, SnackbarLayout child,
                                             MotionEvent event) {
            // Touches outside the snackbar's bounds leave the timeout alone and go straight to the
            // base behavior.
            if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        SnackbarManager.getInstance().pauseTimeout(managerCallback);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        SnackbarManager.getInstance().restartTimeout(managerCallback);
                        break;
                }
            }
            return super.onInterceptTouchEvent(parent, child, event);
        }
    }

    /**
     * Both methods default to doing nothing, so a subclass may override either one.
     */
    public static abstract class DismissCallback {
        public void onHidden(Snackbar snackbar) {}

        public void onDismissed(Snackbar snackbar, int event) {}
    }
    /**
     * With an anchor view, the snackbar attaches to the parent found from it. If that leaves no
     * layout, because the view is null or no parent was found, tryShow attaches to the top
     * activity or schedules a retry.
     */
    private Snackbar(View view, ShowListener listener) {
        this.showListener = listener;
        if (view != null) {
            attachToParent(findSuitableParent(view));
        }
        if (snackbarView == null) {
            tryShow();
        }
    }

    /**
     * A null parent leaves the snackbar unattached. Inflating with attachToRoot false generates
     * the parent's kind of layout params but leaves the view out, and initAndShow adds it later.
     */
    private void attachToParent(ViewGroup parent) {
        if (parent == null) {
            return;
        } else {
            this.parentView = parent;
        }

        context = parentView.getContext();

        final LayoutInflater inflater = LayoutInflater.from(context);
        final SnackbarLayout content =
                (SnackbarLayout)
                        inflater.inflate(R.layout.view_snackbar_layout, parentView, false);

        // Both specs are UNSPECIFIED, so the layout is measured at its content's preferred size
        // before it is ever added.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(childWidthSpec, childHeightSpec);

        snackbarView = content;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Runs after snackbarView is set, so the listener may already call getView, hide or
        // hideAfter.
        if (showListener != null) {
            showListener.onAttached(this);
        }
    }

    /**
     * hide, hideAfter and getView all require the snackbar to be attached, since snackbarView is
     * null until then.
     */
    public void hide() {
        snackbarView.showShadow();
    }

    public void hideAfter(int duration) {
        snackbarView.setCustomView(duration);
    }

    public View getView() {
        return snackbarView.getCustomView();
    }

    /**
     * mode is assigned after the chained constructor returns; it is read only in showAnimated,
     * animateIn, animateOut and dismissAnimated, which run from later handler messages or posted
     * work.
     */
    private Snackbar(View view, int mode, ShowListener listener) {
        this(view, listener);
        this.mode = mode;
    }

    /**
     * Always built without an anchor view, so the snackbar goes to the top activity's content
     * view. Any show started inside the constructor uses duration 0, the manager's default, until
     * show() below updates it. If attachment is still pending, show() does nothing and the retried
     * tryShow passes the stored duration later.
     */
    public static Snackbar make(int duration, int mode, ShowListener listener) {
        Snackbar snackbar = new Snackbar(null, mode, listener);
        snackbar.setDuration(duration);
        // When already attached, this passes the requested duration to the manager.
        snackbar.show();
        return snackbar;
    }

    /**
     * Does anything only while unattached. It attaches to the top activity's content view and asks
     * the manager to show this snackbar. If the top activity is null, excluded or has no content
     * view, it sends message 2 to try again after 1000 ms, and repeats until attachment succeeds.
     */
    private void tryShow() {
        if (snackbarView == null) {
            Activity top = MainActivityStack.getInstance().getTopActivity();
            if (isAllowedActivity(top)) {
                View root = top.findViewById(android.R.id.content);
                if (root != null) {
                    attachToParent((ViewGroup) root);
                    SnackbarManager.getInstance().show(duration, managerCallback);
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = Snackbar.this;
                    handler.sendMessageDelayed(message, 1000);
                }
            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = Snackbar.this;
                handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    /**
     * A null activity is rejected; any other is allowed unless its simple class name exactly
     * equals an excluded entry.
     */
    private boolean isAllowedActivity(Activity activity) {
        if (activity != null) {
            String activitySimpleName = activity.getClass().getSimpleName();
            for (int i = 0; i < excludedActivities.length; i++) {
                if (excludedActivities[i].equals(activitySimpleName)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns this for chaining; only show calls made after this see the new value.
     */
    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * No-op until attached. While this snackbar is current, another call only updates its duration
     * and restarts its timeout in the manager.
     */
    public void show() {
        if (snackbarView != null) {
            SnackbarManager.getInstance().show(duration, managerCallback);
        }
    }

    /**
     * Event 3 also marks swipe dismissals and detachment; the manager sends it back through
     * onDismissed to dismissAnimated.
     */
    public void dismiss() {
        if (snackbarView != null)
            dismissWithEvent(3);
    }

    /**
     * The manager calls onDismissed only if this snackbar is its current or queued record.
     */
    private void dismissWithEvent(int event) {
        SnackbarManager.getInstance().dismiss(managerCallback, event);
    }

    /**
     * True while the manager holds this snackbar as current or queued, not only while it is on
     * screen.
     */
    public boolean isShown() {
        return SnackbarManager.getInstance().isShowing(managerCallback);
    }

    /**
     * Runs on the main thread from message 0 after the manager picks this snackbar. It installs
     * the swipe and detach listeners. If the view has no parent yet, it sets up the swipe behavior
     * for CoordinatorLayout params, posts adding it to parentView, and animates after that. A view
     * that already has a parent animates at once.
     */
    final void initAndShow() {
        if (snackbarView != null) {
            // Set up the snackbar swipe listener
            snackbarView.setSwipeListener(new SnackbarLayout.SwipeListener() {
                @Override
                public void onSwipeStart(MotionEvent event) {
                    // Stops the manager timeout for as long as a swipe is in progress.
                    SnackbarManager.getInstance().pauseTimeout(managerCallback);
                }

                @Override
                public void onSwipeMove(MotionEvent event, boolean isSwipeEnabled) {
                    // A move with swipe enabled dismisses right away, without waiting for the
                    // gesture to end.
                    if (isSwipeEnabled)
                        dismiss();
                }

                @Override
                public void onSwipeEnd(MotionEvent event, boolean isDismissed) {
                    // A swipe that ends without dismissing restarts the timeout with
                    // displayDuration, 2500 ms, not the duration first requested.
                    if (isDismissed)
                        dismiss();
                    else
                        SnackbarManager.getInstance().setDuration(managerCallback, displayDuration);
                }
            });

            // Set up the attach state listener
            snackbarView.setAttachStateListener(new SnackbarLayout.AttachStateListener() {
                @Override
                public void onViewAttached(View view) {

                }

                @Override
                public void onViewDetached(View view) {
                    // If the manager still tracks this snackbar, it is removed with event 3 on a
                    // later handler turn, so the manager's slot is freed and the next snackbar can
                    // show.
                    if (isShown()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeViewWithEvent(3);
                            }
                        });
                    }
                }
            });

            // The params come from inflating against parentView, so they are CoordinatorLayout
            // params only when that parent is a CoordinatorLayout.
            final ViewGroup.LayoutParams lp = snackbarView.getLayoutParams();
            if (snackbarView.getParent() == null) {
                if (lp instanceof CoordinatorLayout.LayoutParams) {
                    SwipeBehavior behavior = new SwipeBehavior();
                    // The view starts fading after 10% of its width has been swiped and is fully
                    // faded at 60%; only start-to-end swipes count.
                    behavior.setStartAlphaSwipeDistance(0.1f);
                    behavior.setEndAlphaSwipeDistance(0.6f);
                    behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
                    behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                        @Override
                        public void onDismiss(View view) {
                            // Marks the view GONE first; because it is then no longer VISIBLE,
                            // dismissAnimated removes it without the out animation.
                            view.setVisibility(View.GONE);
                            dismissWithEvent(0);
                        }

                        @Override
                        public void onDragStateChanged(int state) {
                            switch (state) {
                                case SwipeDismissBehavior.STATE_DRAGGING:
                                case SwipeDismissBehavior.STATE_SETTLING:
                                    // If the view is being dragged or settling, pause the timeout
                                    SnackbarManager.getInstance().pauseTimeout(managerCallback);
                                    break;
                                case SwipeDismissBehavior.STATE_IDLE:
                                    // If the view has been released and is idle, restart the timeout
                                    SnackbarManager.getInstance().restartTimeout(managerCallback);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    ((CoordinatorLayout.LayoutParams) lp).setBehavior(behavior);
                    ((CoordinatorLayout.LayoutParams) lp).setMargins(0, 0, 0, 0);
                }

                if (parentView != null) {
                    // The add is posted to parentView and the method returns, so showAnimated runs
                    // only after the view has been added.
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Added at full parent width and content height.
                            parentView.addView(snackbarView, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT));
                            showAnimated();
                        }
                    });
                    return;
                }
            }

            // Reached when the view already has a parent, or when parentView is null.
            showAnimated();
        }
    }

    /**
     * In mode 0, if the parent's system UI visibility is exactly View.VISIBLE, it is set to
     * View.INVISIBLE and recorded in savedVisibility for dismissAnimated to undo. When the
     * accessibility manager is not enabled the view animates in; otherwise onViewHidden runs
     * directly. A view that has not been laid out waits for its first layout.
     */
    private void showAnimated() {
        if (mode == 0 && parentView.getSystemUiVisibility() == View.VISIBLE) {
            savedVisibility = View.VISIBLE;
            parentView.setSystemUiVisibility(View.INVISIBLE);
        }
        if (ViewCompat.isLaidOut(snackbarView)) {
            if(isAccessibilityDisabled()) {
                // If animations are enabled, animate it in
                animateIn();
            } else {
                // Otherwise, skip the animation
                onViewHidden();
            }
        } else {
            // Otherwise, add one of the show listeners
            snackbarView.setLayoutListener(new SnackbarLayout.LayoutListener() {
                @Override
                public void onLayoutChanged(View view, int left, int top, int right, int bottom) {
                    // Removes itself first so that later layout passes do not repeat the show.
                    snackbarView.setLayoutListener(null);
                    // Now animate it in, or skip the animation
                    if(isAccessibilityDisabled()) {
                        animateIn();
                    } else {
                        onViewHidden();
                    }
                }
            });
        }
    }

    /**
     * Mode 0 slides in from the top; any other mode uses the design snackbar animation. Both run
     * for 800 ms with the shared interpolator.
     */
    private void animateIn() {
        Animation animation;
        if (mode == 0) {
            animation = createSlideInFromTop();
        } else {
            animation = createDesignSnackbarIn();
        }
        animation.setInterpolator(Interpolators.getInterpolator());
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The manager timeout is resumed only after the slide-in has finished.
                onViewHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snackbarView.startAnimation(animation);
    }

    /**
     * Picks its animation by mode, as animateIn does; the view is removed and the manager cleared
     * only when the 800 ms out animation ends.
     */
    private void animateOut(final int event) {
        Animation animation;
        if (mode == 0) {
            animation = createSlideOutToTop();
        } else {
            animation = createDesignSnackbarOut();
        }
        animation.setInterpolator(Interpolators.getInterpolator());
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeViewWithEvent(event);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snackbarView.startAnimation(animation);
    }

    /**
     * Each of these loaders uses the snackbar view's context, so it needs an attached snackbar.
     */
    private Animation createSlideInFromTop() {
        return AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.slide_in_from_top);
    }

    private Animation createDesignSnackbarIn() {
        return AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.design_snackbar_in);
    }

    private Animation createSlideOutToTop() {
        return AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.slide_out_to_top);
    }

    private Animation createDesignSnackbarOut() {
        return AnimationUtils.loadAnimation(snackbarView.getContext(), R.anim.design_snackbar_out);
    }

    /**
     * Runs on the main thread from message 1. The system UI restore below happens right away,
     * without waiting for the out animation to finish.
     */
    final void dismissAnimated(int event) {
        if(isAccessibilityDisabled() && snackbarView.getVisibility() == View.VISIBLE) {
            // If animations are enabled and the view is visible, animate it out
            animateOut(event);
        } else {
            // Otherwise, just remove it now
            removeViewWithEvent(event);
        }
        // Restores system UI only when showAnimated hid it and it is still hidden.
        if (mode == 0 && savedVisibility == View.VISIBLE && parentView.getSystemUiVisibility() == View.INVISIBLE) {
            parentView.setSystemUiVisibility(View.VISIBLE);
        }
    }

    /**
     * The common end of the show path, reached when animateIn finishes or directly when the
     * animation is skipped.
     */
    private void onViewHidden() {
        // First let the SnackbarManager start the timeout
        SnackbarManager.getInstance().resumeTimeout(managerCallback);

        // Now notify the callback (if available)
        if (dismissCallback != null) {
            dismissCallback.onHidden(this);
        }
    }

    /**
     * Clearing the current record first can promote the next queued snackbar, whose onShown posts
     * its own message 0. When this snackbar was current, removing its view triggers onViewDetached
     * only after isShown has become false, so no second removal is posted.
     */
    private void removeViewWithEvent(int event) {
        SnackbarManager.getInstance().clearCurrent(managerCallback);
        if (dismissCallback != null) {
            dismissCallback.onDismissed(this, event);
        }

        // Remove the view from its parent
        final ViewParent parent = snackbarView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(snackbarView);
        }
    }

    /**
     * True when the accessibility manager reports it is not enabled; callers animate only in that
     * case.
     */
    private boolean isAccessibilityDisabled() {
        if (!accessibilityManager.isEnabled())
            return true;

        return false;
    }

}
