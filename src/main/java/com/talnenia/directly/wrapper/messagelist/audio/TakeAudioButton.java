/*
 * Turns touches on an image button into a press-and-hold recording gesture and reports each stage
 * to a RecordActionListener. A press arms a 250 ms timer. When that timer, or a later move, finds
 * the press long enough and permission granted, recording starts and inflateLayout is called.
 * While recording, moves that cross the button's on-screen bounds are reported as a cancel hint or
 * a resume, and release or cancel ends the recording as a finish or a cancel. setMode lets outside
 * code change how the next move or release is handled, and IconResources supplies the drawable for
 * each stage.
 */
package com.talnenia.directly.wrapper.messagelist.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnenia.directly.wrapper.R;

import java.util.List;

import app.media.DefaultIconProvider;
import app.media.PermissionCallback;
import app.media.PermissionInfo;
import app.media.PermissionListener;
import app.media.PermissionRequest;
import app.media.PermissionResult;

public class TakeAudioButton extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Wall-clock time of the last ACTION_DOWN; both the release check and checkLongPress measure
     * the 250 ms hold from it.
     */
    private long pressTime;
    /**
     * True from the moment checkLongPress starts recording until release handling ends it, so
     * recording cannot start twice and a press that never started reports nothing on release.
     */
    private boolean recording;
    private RecordActionListener listener;
    private float downX;
    private float downY;
    private RectF touchRect;
    /**
     * Whether the last move during recording was inside the button's screen bounds; it is set to
     * true on each press, so a release without moving counts as inside.
     */
    private boolean insideButton = true;
    private Handler handler = new Handler();
    /**
     * Copy of the most recent touch event, kept so that setMode(1) can replay it; the previous
     * copy is recycled whenever a new one is stored.
     */
    private MotionEvent lastEvent;
    /**
     * Set only through requestPermissions; checkLongPress will not start recording while it is
     * false.
     */
    private boolean permissionGranted = false;
    /**
     * Filled only when the view was created with an Activity context; without one,
     * requestPermissions just marks permission as granted.
     */
    private Activity activity;
    private IconResources iconResources;

    /**
     * Cleared to -1 on every press and again when recording starts, so a mode only takes effect
     * once recording has begun; values above zero count as set, and 2 decides how a release inside
     * the bounds ends.
     */
    private int mode = -1;

    public TakeAudioButton(Context context) {
        this(context, null);
    }

    public TakeAudioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        bindTouchListener();
    }

    private void bindTouchListener() {
        setOnTouchListener(this);
    }

    /**
     * Builds the view's bounds in screen coordinates so they can be compared with raw touch
     * positions; for a 50x40 view whose top-left corner sits at (100, 200) on screen, the result
     * is (100, 200, 150, 240).
     */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }


    public void setMode(int mode) {
        this.mode = mode;

        // Mode 1 re-dispatches a copy of the last stored event through onTouch, and because a mode
        // is now set, a replayed move is handled as a release; the copy is recycled after dispatch
        // because onTouch stores its own.
        if (this.mode == 1) {
            //重新复位，刷新一下
            if (lastEvent != null) {
                MotionEvent replay = MotionEvent.obtain(lastEvent);
                dispatchTouchEvent(replay);
                replay.recycle();
            }
        }
    }

    private boolean hasMode() {
        return mode > 0;
    }

    private void resetMode() {
        mode = -1;
    }

    /**
     * Records whether the finger left the bounds during the current recording, so that coming back
     * restores the recording icon only if the cancel icon was shown.
     */
    boolean movedOut = false;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The new copy is stored before the old one is recycled, so lastEvent holds an unrecycled
        // event at every point.
        MotionEvent previousEvent = lastEvent;
        lastEvent = MotionEvent.obtain(motionEvent);
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        // While a mode is set, any move counts as a release. setAction changes the event object
        // itself.
        if (hasMode()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                motionEvent.setAction(MotionEvent.ACTION_UP);
            }
        }
        switch (motionEvent.getAction()) {
            // A new press clears all per-gesture state and any mode, then schedules
            // longPressRunnable; removing it first leaves only one pending check per press.
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                recording = false;
                insideButton = true;
                movedOut = false;
                resetMode();
                handler.removeCallbacks(longPressRunnable);
                handler.postDelayed(longPressRunnable, 250);
                break;
            // Release falls through to the cancel handling, so both end a gesture the same way.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                //按住超过0.25秒
                boolean longPress = (System.currentTimeMillis() - pressTime) > 250;
                if (longPress) {
                    if (recording) {
                        showReleaseIcon();

                        if (listener != null) {
                            // Inside the bounds the result depends on the mode: only mode 2
                            // finishes, while any other mode, including none, cancels; a release
                            // outside the bounds always finishes.
                            if (insideButton) {
                                if (mode == 2) {
                                    listener.onRecordFinish();
                                } else {
                                    listener.onRecordCancel();
                                }
                            } else {
                                listener.onRecordFinish();
                            }
                        }
                        recording = false;
                    }
                }
                // Release and cancel return false, marking the event as not consumed; every other
                // action returns true.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only a change of side is reported: leaving shows the cancel icon and sends
                // onCancelHint, and coming back sends onRecordResume; raw coordinates are used
                // because the rectangle is in screen space.
                if (recording) {
                    touchRect = getViewRect(this);
                    boolean inside = touchRect.contains(motionEvent.getRawX(), motionEvent.getRawY());
                    if (inside != insideButton) {
                        if (listener != null) {
                            if (inside) {
                                if (movedOut) {
                                    showRecordingIcon();
                                }
                                listener.onRecordResume();
                            } else {
                                movedOut = true;
                                showCancelIcon();
                                listener.onCancelHint();
                            }
                        }
                    }
                    insideButton = inside;
                }
                // Moves re-run the hold check as well, so recording can start on a move when
                // permission was granted after the timer had already fired.
                checkLongPress();
            default:
                break;
        }
        return true;
    }

    /**
     * On API 23 and later with an Activity, asks for microphone and storage-read permission and
     * stores the result when the listener reports it, and the rationale step always proceeds; on
     * earlier APIs, or with no Activity, permission is simply marked as granted.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {
                PermissionRequest.with(activity).permissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .listener(new PermissionListener() {
                            @Override
                            public void onResult(PermissionResult permission) {
                                if (permission.isGranted()) {
                                    permissionGranted = true;
                                } else {
                                    permissionGranted = false;
                                }
                            }

                            @Override
                            public void onRationale(List<PermissionInfo> permissionInfos, PermissionCallback permissionCallback) {
                                permissionCallback.proceed();
                            }
                        }).request();
            } else {
                permissionGranted = true;
            }
        } else {
            permissionGranted = true;
        }

    }

    /**
     * Posted 250 ms after each press so that a hold with no movement still starts recording.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            checkLongPress();
        }
    };

    /**
     * The call that finds permission missing only asks for it and returns, so recording starts on
     * a later call once the flag is set. When it starts, the pending runnable is dropped, any mode
     * is cleared and inflateLayout is called.
     */
    private void checkLongPress() {
        if (!permissionGranted) {
            requestPermissions();
        } else {
            requestPermissions();
            if (System.currentTimeMillis() - pressTime >= 250) {
                if (recording == false) {
                    handler.removeCallbacks(longPressRunnable);
                    recording = true;
                    resetMode();
                    showRecordingIcon();
                    if (listener != null) {
                        listener.inflateLayout();
                    }
                }
            }
        }
    }


    protected void showCancelIcon() {
        if (DefaultIconProvider.isEnabled()) {
            // Changes the icon only when DefaultIconProvider is enabled. With no icon set it
            // falls back to the bundled cancel drawable.
            setImageResource(iconResources == null ? R.drawable.directly_ic_state_audio_pre_cancel : iconResources.getCancelIcon());
        }
    }

    /**
     * With no IconResources set, this method and the two below pass resource id 0.
     */
    protected void showIdleIcon() {
        setImageResource(iconResources == null ? 0 : iconResources.getIdleIcon());
    }

    protected void showReleaseIcon() {
        setImageResource(iconResources == null ? 0 : iconResources.getIdleIcon());
    }

    protected void showRecordingIcon() {
        setImageResource(iconResources == null ? 0 : iconResources.getRecordingIcon());
    }

    public void setTakeAudioListener(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the idle icon from the new set straight away.
     */
    public void setIconResources(IconResources iconResources) {
        this.iconResources = iconResources;
        showIdleIcon();
    }

    /**
     * Drawable resource ids for each stage; the fields are package-private so that a subclass
     * constructor can fill them.
     */
    public static class IconResources {
        int idleIcon;
        int recordingIcon;
        int cancelIcon;

        public int getCancelIcon() {
            return cancelIcon;
        }

        public int getIdleIcon() {
            return idleIcon;
        }

        public int getRecordingIcon() {
            return recordingIcon;
        }
    }

    /**
     * Calls arrive as inflateLayout when recording starts, then alternating onCancelHint and
     * onRecordResume as the finger leaves and returns, then at most one onRecordFinish or
     * onRecordCancel.
     */
    public interface RecordActionListener {
        void onCancelHint();

        void onRecordResume();

        void onRecordFinish();

        void onRecordCancel();

        void inflateLayout();
    }


}
