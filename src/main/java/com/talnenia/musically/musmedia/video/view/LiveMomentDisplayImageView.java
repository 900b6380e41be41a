/*
 * Plays a numbered image sequence from disk as a back-and-forth loop. Frame i is read from
 * dirPath/fileNameRules + i + "." + fileType. startDisplay creates a DisplayHandler and queues
 * message 0. Message 0 runs showNext and message 1 runs showPrevious, and each of these schedules
 * the next message runDuration ms later, so the index climbs to displayNum-1, walks back to 0 and
 * repeats. stopDisplay drops pending messages and the handler, which ends the loop the next time
 * showNext runs.
 */
package com.talnenia.musically.musmedia.video.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnenia.musically.musmedia.R;

import java.io.File;
import java.lang.ref.WeakReference;

import app.media.ScreenUtils;

public class LiveMomentDisplayImageView extends RelativeLayout {
    private ImageView imageView;
    private View loadingView;

    public String dirPath = "";//本地地址
    public String fileNameRules = "";//文件命名规则
    public String fileType = "";//图片类型
    public String displayFilePath = "";
    /**
     * Frame indices run from 0 to displayNum-1; currentLiveDisplayNum is the index of the next
     * frame to show.
     */
    public int displayNum = 5;//图片数量
    public int currentLiveDisplayNum = 0;//当前帧
    public long runDuration = 80;//帧间隔时间


    public LiveMomentDisplayImageView(Context context) {
        this(context, null);
    }

    public LiveMomentDisplayImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMomentDisplayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must contain img_show and view_loading, because initViews looks both
        // up by id.
        inflater.inflate(R.layout.view_livemomentdisplay, this);

        initViews();

    }

    //初始化控件
    private void initViews() {

        imageView = (ImageView) findViewById(R.id.img_show);
        loadingView = findViewById(R.id.view_loading);

        LayoutParams params = (LayoutParams) loadingView.getLayoutParams();
        // A stored screen height of 1920 gives a bottom margin of 192 px.
        int margin = ScreenUtils.getStoredScreenHeight() / 10;
        params.setMargins(0, 0, 0, margin);

    }

    private DisplayHandler displayHandler;

    public void startDisplay() {
        // The null check keeps a second call from starting a parallel loop. A delay of 0 queues
        // the first showNext instead of running it during this call.
        if (displayHandler == null) {
            displayHandler = new DisplayHandler(this);
            displayHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFileNameRules() {
        return fileNameRules;
    }

    public void setFileNameRules(String fileNameRules) {
        this.fileNameRules = fileNameRules;
    }

    public String getDisplayFilePath() {
        return displayFilePath;
    }

    public void setDisplayFilePath(String displayFilePath) {
        this.displayFilePath = displayFilePath;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public int getCurrentLiveDisplayNum() {
        return currentLiveDisplayNum;
    }

    public void setCurrentLiveDisplayNum(int currentLiveDisplayNum) {
        this.currentLiveDisplayNum = currentLiveDisplayNum;
    }

    public long getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(long runDuration) {
        this.runDuration = runDuration;
    }

    public DisplayHandler getLiveMomentDisplayHandler() {
        return displayHandler;
    }

    public void setLiveMomentDisplayHandler(DisplayHandler displayHandler) {
        this.displayHandler = displayHandler;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * With displayNum 5 and runDuration 80, frames 0 to 4 appear every 80 ms. At 4 the index stays
     * put and message 1 is sent, so showPrevious steps back to 3.
     */
    public void showNext() {
        // The context must be an Activity or the cast throws. Returning here schedules nothing,
        // which ends the loop.
        if (((Activity) getContext()).isFinishing() || displayHandler == null) return;
        // dirPath "/d", rules "f", index 2 and type "png" give "/d/f2.png".
        File f = new File(dirPath + "/" + fileNameRules + currentLiveDisplayNum + "." + fileType);
        setVisibility(View.VISIBLE);
        imageView.setImageURI(Uri.fromFile(f));
        if (currentLiveDisplayNum == displayNum - 1) {
            if (displayHandler != null) {
                displayHandler.sendEmptyMessageDelayed(1, runDuration);
            }
        } else {
            currentLiveDisplayNum = currentLiveDisplayNum + 1;
            if (displayHandler != null) {
                displayHandler.sendEmptyMessageDelayed(0, runDuration);
            }
        }

    }

    public void showPrevious() {
        // Unlike showNext, this does not stop on a null handler. It still shows one frame but
        // schedules nothing.
        if (((Activity) getContext()).isFinishing()) return;
        currentLiveDisplayNum = Math.max(currentLiveDisplayNum - 1, 0);
        File f = new File(dirPath + "/" + fileNameRules + currentLiveDisplayNum + "." + fileType);
        setVisibility(View.VISIBLE);
        imageView.setImageURI(Uri.fromFile(f));
        // Frame 1 hands over to showNext with the index at 0, so frame 0 is shown next instead of
        // being skipped. Frame 0 hands over with the index at 1, or at 0 when it is the only frame.
        if (currentLiveDisplayNum <= 1) {
            // With displayNum 1, the index stays 0, since min(1, 0) is 0, and the single frame is
            // shown again every runDuration.
            currentLiveDisplayNum = currentLiveDisplayNum == 1 ? 0 : Math.min(1, displayNum - 1);
            if (displayHandler != null) {
                displayHandler.sendEmptyMessageDelayed(0, runDuration);
            }
        } else {
            if (displayHandler != null) {
                // An index of 2 or more keeps stepping backward.
                displayHandler.sendEmptyMessageDelayed(1, runDuration);
            }
        }

    }

    public void stopDisplay() {
        if (displayHandler != null) {
            // null removes every pending message and callback. The index is kept, so a later
            // startDisplay resumes from the current frame.
            displayHandler.removeCallbacksAndMessages(null);
            displayHandler = null;
        }

    }

    /**
     * Static, and holding only a weak reference, so delayed messages do not keep the view alive.
     * Once the view is collected, the loop stops.
     */
    static class DisplayHandler extends Handler {
        private WeakReference<LiveMomentDisplayImageView> viewRef;

        DisplayHandler(LiveMomentDisplayImageView liveMomentDisplay) {
            viewRef = new WeakReference<>(liveMomentDisplay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LiveMomentDisplayImageView view = viewRef.get();
            if (view == null) return;

            // What 0 steps forward and 1 steps backward; any other value is ignored.
            switch (msg.what) {
                case 0:

                    view.showNext();
                    break;
                case 1:
                    view.showPrevious();
                    break;
            }
        }
    }
}
