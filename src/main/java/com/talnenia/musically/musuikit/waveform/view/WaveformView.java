/*
 * Renders an audio waveform from a SoundFile into an off-screen bitmap as wide as the screen, then
 * onDraw paints that bitmap, a recolored selected range and a play-position line. setSoundFile
 * reads the sample rate and frame size and runs analyzeSoundFile, which builds neighbor-averaged
 * gains, a 0–255 histogram that sets a gain floor and range, and four zoom levels. reload must
 * come after that: it recycles the old bitmap, renders a new one and recomputes the track length.
 * The pixel values leftDraw, rightDraw and playX map to time by treating screenWidth as the whole
 * track. Pinch gestures become zoom callbacks on the listener.
 */
package com.talnenia.musically.musuikit.waveform.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.talnenia.musically.musuikit.R;

import app.media.ScreenUtils;
import app.media.SoundFile;

public class WaveformView extends View {
    /**
     * onZoomIn and onZoomOut are fired by the pinch detector. onRedraw is fired on every paint
     * that finds a bitmap which has not been recycled.
     */
    public interface WaveformListener {
        public void onZoomIn();

        public void onZoomOut();

        public void onRedraw();
    }

    protected Paint clearPaint;
    protected Paint linePaint;
    protected Paint gridPaint;
    protected Paint dimPaint;
    protected Paint playPaint;
    protected Paint transparentPaint;
    protected Paint dashPaint;
    /**
     * Pixel x of the play line. onDraw draws the line only when this is greater than 0, so 0 hides
     * it.
     */
    protected int playX = 0;
    /**
     * Index into both zoomScales and frameCounts.
     */
    protected int zoomIndex;
    protected float[] zoomScales;
    protected GestureDetector gestureDetector;
    protected ScaleGestureDetector scaleDetector;
    /**
     * Despite the name, this holds the whole track length in seconds, set by updateFrameDuration.
     */
    protected double frameDuration = 0;
    /**
     * Selection bounds in screen pixels, where screenWidth spans the whole track.
     */
    protected int leftDraw = 0;
    protected int rightDraw = 0;
    /**
     * Frame index drawn at bitmap column 0 by renderBitmap.
     */
    protected int offset;
    protected WaveformListener listener;
    /**
     * A value of -1 matches no column, because x + offset is never negative while drawing.
     */
    protected int playbackFrame;
    /**
     * Frame indices of the dashed selection markers. Columns outside [start, end) are first
     * painted with transparentPaint.
     */
    protected int start;
    protected int end;
    protected SoundFile soundFile;
    protected Bitmap bitmap;
    protected float scaleFactor;
    protected float scaleStartSpan;
    public int screenWidth;
    /**
     * Filled lazily by ensureGains and reset to null by setSoundFile.
     */
    private int[] gains;
    protected int[] frameCounts;
    protected int zoomCount;
    protected float gainScale;
    protected float gainFloor;
    protected float gainRange;
    protected int sampleRate;
    protected int samplesPerFrame;
    protected boolean loaded;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = getResources();
        // The width comes from the display metrics, not from the view's own size.
        screenWidth = getScreenSize(getContext())[0];
        setFocusable(false);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(false);
        clearPaint.setColor(0);

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setStrokeWidth(2.5f);
        linePaint.setColor(resources.getColor(R.color.reddish_pink));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(resources.getColor(R.color.gray_999));

        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(false);
        transparentPaint.setColor(resources.getColor(android.R.color.transparent));

        dashPaint = new Paint();
        dashPaint.setAntiAlias(false);
        dashPaint.setStrokeWidth(3.5f);
        // Dashes of 3 px on and 2 px off.
        dashPaint.setPathEffect(new DashPathEffect(new float[] {
                3, 2
        }, 0f));
        dashPaint.setColor(Color.BLACK);

        playPaint = new Paint();
        playPaint.setAntiAlias(false);
        playPaint.setStrokeWidth(3.5f);
        playPaint.setColor(resources.getColor(android.R.color.white));

        // SRC_IN keeps each bitmap pixel's alpha but replaces its color, so the selected rect is
        // redrawn in a single tint.
        dimPaint = new Paint(gridPaint);
        ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.tx_isfeatured_bgcolor),
                PorterDuff.Mode.SRC_IN);
        dimPaint.setColorFilter(filter);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return true;
            }
        });

        // Only the horizontal span counts. Each change of more than 40 px from the last baseline
        // fires one callback and moves the baseline, so a long pinch can fire several: from 200
        // px, reaching 245 zooms in once, and reaching 290 zooms in again.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                float scaleX = d.getCurrentSpanX();
                scaleStartSpan = Math.abs(scaleX);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scaleX = d.getCurrentSpanX();
                float currentSpan = Math.abs(scaleX);
                if (currentSpan - scaleStartSpan > 40) {
                    listener.onZoomIn();
                    scaleStartSpan = currentSpan;
                }
                if (currentSpan - scaleStartSpan < -40) {
                    listener.onZoomOut();
                    scaleStartSpan = currentSpan;
                }
                return true;
            }
        });

        soundFile = null;
        frameCounts = null;

        offset = 0;
        playbackFrame = -1;
        start = 0;
        end = 0;
        scaleFactor = 2f;
        loaded = false;
        // The selection starts out covering the whole track.
        rightDraw = screenWidth;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the full bitmap, then redraws only the selected rect through dimPaint on top of
        // it.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
                // selected area.
                Rect r = new Rect(leftDraw, 0, rightDraw, getHeight());
                canvas.drawBitmap(bitmap, r, r, dimPaint);
                if (null != listener) {
                    listener.onRedraw();
                }
                if (playX > 0) {
                    canvas.drawLine(playX, 0, playX, getHeight(), playPaint);
                }
            }
        }
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /**
     * Clearing gains makes ensureGains rebuild them for the new file. A null file keeps the old
     * rates and zoom tables.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        gains = null;
        if (this.soundFile != null) {
            sampleRate = this.soundFile.getSampleRate();
            samplesPerFrame = this.soundFile.getSamplesPerFrame();
            analyzeSoundFile();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getZoomLevel() {
        return zoomIndex;
    }

    public void setZoomLevel(int zoomLevel) {
        while (zoomIndex > zoomLevel) {
            zoomOut();
        }
        while (zoomIndex < zoomLevel) {
            zoomIn();
        }
    }

    public void zoomIn() {

    }

    public void zoomOut() {

    }

    /**
     * Selection width as a fraction of screenWidth, times the track seconds. For example, with a
     * screenWidth of 1000, left 250, right 750 and a 120 s track, the result is 60 s.
     */
    public double getSongCutDuration() {
        return 1.0 * (rightDraw - leftDraw) / screenWidth * frameDuration;
    }

    public int getStartFrame() {
        // Converts the pixel to seconds, then to a frame number through secondsToFrame.
        return secondsToFrame(1.0 * leftDraw / screenWidth * frameDuration);
    }

    public int getEndFrame() {
        return secondsToFrame(1.0 * rightDraw / screenWidth * frameDuration);
    }

    public int getEndMillSeconds() {
        // Adding 0.5 rounds to the nearest millisecond. For example, 750/1000 of 120 s gives
        // 90000.
        return (int) (0.5 + 1000.0 * rightDraw / screenWidth * frameDuration);
    }

    public int getStartMillSeconds() {
        return (int) (0.5 + 1000.0 * leftDraw / screenWidth * frameDuration);
    }

    public void updateFrameDuration() {
        // Needs a sound file. With 1152 samples per frame, 44100 Hz and 1000 frames, the result is
        // 1152 × 999.5 / 44100 ≈ 26.11 s.
        frameDuration = samplesPerFrame * (soundFile.getNumFrames() - 0.5) / sampleRate;
    }

    public int getFrameCount() {
        return frameCounts[zoomIndex];
    }

    public int secondsToFrame(double seconds) {
        // Rounds to the nearest frame. For example, 1 s at 44100 Hz with 1152 samples per frame is
        // 38.28, which becomes 38.
        return (int) (0.5 + seconds * 1.0 * sampleRate / samplesPerFrame);
    }

    public int secondsToZoomedFrame(double seconds) {
        // These conversions scale frames by the current zoomScales entry, so they need
        // analyzeSoundFile to have run first.
        return (int) (0.5 + seconds * zoomScales[zoomIndex] * sampleRate / samplesPerFrame);
    }

    public double pixelsToSeconds(int pixels) {
        return (double) pixels * samplesPerFrame / ((double) zoomScales[zoomIndex] * sampleRate);
    }

    public int millisToPixels(int millis) {
        double r = zoomScales[zoomIndex] * (millis * 1.0 * sampleRate) / (1000.0 * samplesPerFrame);
        return (int) (0.5 + r);
    }

    public int pixelsToMillis(int pixels) {
        double r = pixels * (1000.0 * samplesPerFrame) / ((double) zoomScales[zoomIndex] * sampleRate);
        return (int) (0.5 + r);
    }

    public int getStart() {
        return start;
    }

    public void setPlayx(int playx) {
        if (playx == 0) {
            playX = 0;
        } else {
            // Maps milliseconds onto screenWidth across the whole track. For example, 30000 ms of
            // a 120 s track on 1000 px gives 250.
            playX = (int) (playx * 1.0 / (frameDuration * 1000) * (screenWidth));
        }
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public void setPlayback(int pos) {
        playbackFrame = pos;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setScale(float scale) {

    }

    protected void drawColumn(Canvas canvas, int x, int y1, int y2, Paint paint) {
        canvas.drawLine(x, y1, x, y2, paint);
    }

    /**
     * onDraw and the time getters treat this value as a pixel x.
     */
    public void setLeftDraw(int frame) {
        leftDraw = frame;
    }

    public void setRightDraw(int frame) {
        rightDraw = frame;
    }

    /**
     * Averages the clamped frame with its neighbors: two frames at either edge and three inside.
     * For example, gains 10, 40, 70 give 40 at x = 1. When i is greater than the file's frame
     * count, the result is random.
     */
    private float getGain(int i, int numFrames) {
        ensureGains();
        int x = Math.min(i, numFrames - 1);
        if (i > soundFile.getNumFrames()) {
            return getRandomGain();
        } else {
            if (numFrames < 2) {
                return (float) gains[x];
            } else {
                if (x == 0) {
                    return gains[0] / 2.0f + gains[1] / 2.0f;
                } else if (x == numFrames - 1) {
                    return gains[numFrames - 2] / 2.0f + gains[numFrames - 1] / 2.0f;
                } else {
                    return gains[x - 1] / 3.0f + gains[x] / 3.0f + gains[x + 1] / 3.0f;
                }
            }
        }
    }

    private int getRandomGain() {
        // Yields an int from 0 to 254.
        double d = Math.random() * 100.0;
        return (int) (d * 2.55f);

    }

    /**
     * Subtracts the floor from the scaled gain, divides by the range, clamps to 0..1 and squares,
     * which pushes quiet frames down. For example, gain 150 with floor 50 and range 200 gives 0.5,
     * which becomes 0.25.
     */
    private float smoothedGain(int i, int numFrames, int[] mGains, float scale, float mGainFloor, float mGainRange) {
        ensureGains();
        float gain = (getGain(i, numFrames) * scale - mGainFloor) / mGainRange;
        if (gain < 0.0)
            gain = 0.0f;
        if (gain > 1.0)
            gain = 1.0f;
        return gain * gain;
    }

    private void analyzeSoundFile() {

        int numFrames = soundFile.getNumFrames();

        // The peak starts at 1, so gainScale only shrinks gains and brings a peak above 255 down
        // to 255.
        float mmaxGain = 1.0f;
        for (int i = 0; i < numFrames; i++) {
            float gain = getGain(i, numFrames);
            if (gain > mmaxGain) {
                mmaxGain = gain;
            }
        }

        gainScale = 1.0f;
        if (mmaxGain > 255.0) {
            gainScale = 255 / mmaxGain;
        }

        int[] histogram = new int[256];
        float maxHistogram = 0;
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (getGain(i, numFrames) * gainScale);
            // Non-positive gains are counted as a random bucket from 100 to 149, and values above
            // 255 go into bucket 255.
            if (smoothedGain <= 0) {
                smoothedGain = (int) (100 + 50.0 * Math.random());
            }
            if (smoothedGain > 255) {
                smoothedGain = 255;
            }
            if (smoothedGain > maxHistogram) {
                maxHistogram = smoothedGain;
            }
            histogram[smoothedGain]++;
        }

        // Floor skips the quietest 5% of frames, the ceiling the loudest 1%.
        gainFloor = 0.0f;
        int subtotal = 0;
        // For 1000 frames, the floor climbs until 50 frames are counted, and the ceiling below
        // descends until 10 are counted, never going under 2.
        while (gainFloor < 255 && subtotal < numFrames / 20) {
            subtotal += histogram[(int) gainFloor];
            gainFloor += 1.0f;
        }

        subtotal = 0;
        while (maxHistogram > 2.0f && subtotal < numFrames / 100) {
            subtotal += histogram[(int) maxHistogram];
            maxHistogram -= 1f;
        }
        gainRange = maxHistogram - gainFloor;
        zoomCount = 4;
        frameCounts = new int[4];
        zoomScales = new float[4];
        // The ratio of measured width to frame count places the fit-to-view level among 1, 2 and
        // 4, so the view must already be measured. For example, a width of 500 with 1000 frames
        // gives scales [0.5, 1, 2, 4] starting at index 0. A width of 2000 gives [1, 2, 2, 4]
        // starting at index 1.
        float natural = getMeasuredWidth() * 1.0f / numFrames;
        if (natural < 1) {
            frameCounts[0] = Math.round(numFrames * natural);
            zoomScales[0] = natural;
            frameCounts[1] = numFrames;
            zoomScales[1] = 1.0f;
            zoomIndex = 0;
        } else {
            frameCounts[0] = numFrames;
            zoomScales[0] = 1.0f;
            frameCounts[1] = Math.round(numFrames * natural);
            zoomScales[1] = natural;
            zoomIndex = 1;
        }
        frameCounts[2] = 2 * numFrames;
        zoomScales[2] = 2.0f;
        frameCounts[3] = 4 * numFrames;
        zoomScales[3] = 4.0f;
        loaded = true;
    }

    /**
     * For zoom above 1, f is the integer zoom. A column that is a multiple of f averages frames
     * i/f−1 and i/f, the next column shows frame (i−1)/f, and the others are 0, which leaves gaps.
     * For example, with f = 4, column 8 averages frames 1 and 2, column 9 shows frame 2, and
     * columns 10 and 11 are empty.
     */
    private float getGainAt(float zoomLevel, int i) {
        float v;
        int f = (int) zoomLevel;
        if (i == 0) {
            v = smoothedGain(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, gainFloor,
                    gainRange) * 0.5f;
        } else if (i == 1) {
            v = smoothedGain(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, gainFloor,
                    gainRange);
        } else if (i % f == 0) {
            float smoothedGain = smoothedGain(i / f - 1, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale,
                    gainFloor, gainRange);
            float smoothedGain1 = smoothedGain(i / f, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale,
                    gainFloor, gainRange);
            v = (smoothedGain + smoothedGain1) * 0.5f;
        } else if ((i - 1) % f == 0) {
            float smoothedGain1 = smoothedGain((i - 1) / f, soundFile.getNumFrames(), soundFile.getFrameGains(),
                    gainScale, gainFloor, gainRange);
            v = smoothedGain1;
        } else {
            v = 0;
        }
        return v;
    }

    /**
     * Maps column i to frame i/zoom, truncated, and averages that frame with the next one. For
     * example, zoom 0.5 at column 10 averages frames 20 and 21.
     */
    private float getAveragedGain(float zoomLevel, int i) {

        int startFrame = (int) ((i / zoomLevel));
        float smoothedGain = smoothedGain(startFrame, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale,
                gainFloor, gainRange);
        float smoothedGain1 = smoothedGain(startFrame + 1, soundFile.getNumFrames(), soundFile.getFrameGains(),
                gainScale, gainFloor, gainRange);

        float v = (smoothedGain + smoothedGain1) * 0.5f;
        return v;
    }

    private float getSampleGain(int i) {
        float smoothedGain = smoothedGain(i, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, gainFloor,
                gainRange);
        float v = smoothedGain;
        return v;
    }

    private float getGainForZoom(float zoomLevel, int i) {
        float smoothedGain = 0;
        if (zoomLevel == 1.0f)
            smoothedGain = getSampleGain(i);
        else if (zoomLevel < 1) {
            smoothedGain = getAveragedGain(zoomLevel, i);
        } else {
            smoothedGain = getGainAt(zoomLevel, i);
        }
        float v = smoothedGain;
        return v;
    }

    public void reload() {
        // Rendering errors are printed and swallowed so that the duration still updates. onDraw
        // skips the recycled bitmap until a new one is assigned.
        recycleBitmap();
        try {
            renderBitmap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        updateFrameDuration();
    }

    private void ensureGains() {
        if (null == gains && hasSoundFile()) {
            // When the stored screen width exceeds the frame count, gains becomes a copy of that
            // width with zeros after the real frames. Otherwise the file's array is used directly.
            if (ScreenUtils.getStoredScreenWidth() > soundFile.getNumFrames()) {
                setSamples(soundFile.getFrameGains(), ScreenUtils.getStoredScreenWidth());
            } else {
                gains = soundFile.getFrameGains();
            }
        }
    }

    public void renderBitmap() {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        if (getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, getHeight(), conf);
            Canvas canvas = new Canvas(bitmap);
            if (soundFile != null) {
                int width = screenWidth;
                int height = getHeight();
                int offset = this.offset;
                // Columns come from the largest zoom's frame count minus the offset, capped at the
                // screen width.
                int count = frameCounts[3] - offset;
                // Half the height, used as the vertical center line of the bars.
                int measuredWidth = height / 2;
                if (count > width) {
                    count = width;
                }
                double secondPerPixel = pixelsToSeconds(1);
                // When one pixel spans more than 0.02 s, a clearPaint line marks only every fifth
                // whole second. For example, at 0.05 s per pixel, lines fall at 5 s, 10 s and so
                // on. Otherwise a line marks every whole-second boundary.
                boolean stripe = secondPerPixel > 0.02f;

                boolean tri = false;
                double xTimes = offset * secondPerPixel;
                int xSeconds = (int) xTimes;
                for (int x = 0; x < count; x++) {
                    xTimes += secondPerPixel;
                    if ((int) xTimes != xSeconds) {
                        xSeconds = (int) xTimes;
                        tri = stripe ? xSeconds % 5 == 0 : true;
                        if (tri) {
                            canvas.drawLine(x + 1, 0, x + 1, height, clearPaint);
                        }
                    }

                    drawFrame(canvas, x, offset, height, xTimes, measuredWidth, gridPaint);
                }
                // The start marker runs from y 30 to the bottom, and the end marker runs from the
                // top to 30 px above the bottom.
                canvas.drawLine(start - offset + 0.5f, 30, start - offset + 0.5f, getHeight(), dashPaint);
                canvas.drawLine(end - offset + 0.5f, 0, end - offset + 0.5f, getHeight() - 30, dashPaint);
                canvas.save();
                // The field is replaced only when a sound file exists, so onDraw never sees a
                // partly built bitmap.
                this.bitmap = bitmap;
            }
        }
    }

    /**
     * Fills gains only when it is still null. The copy stops at the shorter of the two lengths,
     * and the remaining entries stay 0.
     */
    synchronized public void setSamples(int[] frameGains, int length) {
        if (gains == null) {
            gains = new int[length];
            System.arraycopy(frameGains, 0, gains, 0, Math.min(frameGains.length, length));
        }
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    protected void drawFrame(Canvas canvas, int x, int offset, int height, double xTimes, int measuredWidth, Paint drawPaint) {
        // Frames outside the selection are first painted with transparentPaint.
        if (x + offset < start || x + offset >= end) {
            drawColumn(canvas, x, 0, height, transparentPaint);
        }
        float smoothedGain = getGainForZoom(zoomScales[zoomIndex], offset + x);
        // The bar extends px on each side of the center. For example, a height of 200 and a gain
        // of 0.25 give px 25 and a line from 75 to 126.
        int px = (int) (height * smoothedGain / 2.0f);
        drawColumn(canvas, x, measuredWidth - px, measuredWidth + 1 + px, drawPaint);
        if (x + offset == playbackFrame) {
            canvas.drawLine(x, 0, x, height, playPaint);
        }
    }

    @SuppressWarnings("deprecation")
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return new int[] {
                dm.widthPixels, dm.heightPixels
        };
    }

}
