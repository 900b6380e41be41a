/*
 * Adds swipe-back to an activity by wrapping it in an inflated SwipeBackLayout. While the user
 * drags from the edge, the window switches to translucent, and it switches back to opaque once the
 * drag settles or resets. setUp must run before attach, since attach uses the layout that setUp
 * creates. Translucent state is kept on the layout, translucentConverting blocks a second
 * conversion while one is pending, and a SwipeListener hears when conversion starts and when the
 * swipe finishes. Below Lollipop the translucent switching is skipped.
 */
package app.media;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.talnenia.musically.uikit.R;
import com.talnenia.musically.uikit.swipe.SwipeBackLayout;

public class SwipeBackHelper {
    private SwipeListener listener;
    private SwipeBackLayout swipeBackLayout;
    /**
     * True from the start of a translucent conversion until TranslucentHelper reports success or
     * end.
     */
    private boolean translucentConverting = false;
    private Activity activity;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void setUp() {
        // Color 0 is fully transparent; with the decor background removed as well, nothing opaque
        // is drawn behind the content.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (swipeBackLayout != null && swipeBackLayout.getEnableGesture()) {
                    if (!isPreLollipop()) {
                        // state 0: scrolling has come to rest
                        if (state == 0 && activity != null && isTranslucent()) {
                            Log.d("translucentTest", "onScrollStateChange STATE_IDLE");
                            // If the reflective conversion back succeeds it returns true and the
                            // page is marked opaque; on failure the page stays marked translucent,
                            // and the listener is told the swipe finished either way.
                            setPageTranslucent(!TranslucentHelper.convertFromTranslucent(activity));
                            if (listener != null) {
                                listener.onSwipeFinished();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onEdgeDragStarted(int edgeFlag, int direction) {
                Log.d("translucentTest", "onEdgeDragStarted");
                if (swipeBackLayout != null && swipeBackLayout.getEnableGesture()) {
                    if (!isPreLollipop()) {
                        // edge flag 1: drag started from the left edge
                        if (edgeFlag == 1 && !isTranslucent()) {
                            Log.d("translucentTest", "onEdgeDragStarted mIsConvertActivityToTranslucent=" + translucentConverting);
                            // Repeated edge drags while a conversion is pending are ignored; both
                            // callbacks below clear the flag.
                            if (!translucentConverting) {
                                Log.d("translucentTest", "onEdgeDragStarted convertActivityToTranslucent");
                                translucentConverting = true;
                                if (listener != null) {
                                    listener.onTranslucentStart();
                                }
                                TranslucentHelper.convertToTranslucent(activity, new TranslucentHelper.TranslucentCallback() {
                                    @Override
                                    public void onTranslucent() {
                                        // Marking the page translucent only after the callback
                                        // keeps the layout's state in step with the window.
                                        setPageTranslucent(true);
                                        translucentConverting = false;
                                        Log.d("translucentTest", "onPageTranslucent ");
                                    }

                                    @Override
                                    public void onTranslucentEnd() {
                                        translucentConverting = false;
                                        Log.d("translucentTest", "onPageTranslucentEnd");
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onSwipeReset() {
                if (!isPreLollipop()) {
                    // Only acts once the content is back at a left offset of 0, so a reset
                    // mid-swipe does not turn the window opaque.
                    if (activity != null && swipeBackLayout != null && swipeBackLayout.getEnableGesture() && swipeBackLayout.getContentLeft() == 0 && isTranslucent()) {
                        setPageTranslucent(!TranslucentHelper.convertFromTranslucent(activity));
                        if (listener != null) {
                            listener.onSwipeFinished();
                        }
                    }
                }
            }
        });
    }

    public void attach() {
        // Throws NullPointerException if setUp has not run, as swipeBackLayout is still null.
        swipeBackLayout.attachToActivity(activity);
    }

    public void setPageTranslucent(boolean translucent) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setPageTranslucent(translucent);
        }
    }

    public boolean isTranslucent() {
        // False until setUp has created the layout.
        return swipeBackLayout != null ? swipeBackLayout.isPageTranslucent() : false;
    }

    public View findViewById(int resId) {
        return swipeBackLayout != null ? swipeBackLayout.findViewById(resId) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {
        void onTranslucentStart();

        void onSwipeFinished();

    }

    /**
     * Below API 21 every conversion branch in the swipe listener is skipped.
     */
    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
