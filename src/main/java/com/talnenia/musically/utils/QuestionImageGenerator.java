/*
 * Renders a question as white text on a black bitmap, saves it as a JPEG, has ffmpeg turn it into
 * a video with the given audio, then joins a bundled clip onto the output file. generate starts a
 * GenerateThread that holds the generator weakly and, if it is still reachable, calls onStart,
 * encodeVideo, mixAudio, then onFinish in that order. Both callbacks therefore run on the worker
 * thread. The context is kept from the first generate call only.
 */
package com.talnenia.musically.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talnenia.musically.R;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.StorageDirs;
import com.talnenia.musically.musmedia.ffmpeg.FfmpegVideoComposer;
import app.media.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class QuestionImageGenerator {
    private Context context;
    /**
     * Pixel offset used for the canvas translation and subtracted from the per-line width budget.
     */
    private static final int HALIGNMENT_PADDING = 17;

    private GenerateThread worker;
    /**
     * Read by the worker at start and finish, so set it before calling generate for onStart to be
     * delivered.
     */
    Callback callback;

    public void generate(Context context, String title, String audioPath, String question, int videoWidth, int videoHeight, File outPutFile) {
        // Each call replaces the worker reference; a thread started earlier keeps running on its
        // own.
        worker = new GenerateThread(videoWidth, videoHeight, title, audioPath, question, outPutFile, this);
        // Only the first non-null context is stored; contexts passed in later calls are ignored.
        if (this.context == null) {
            this.context = context;
        }
        worker.start();
    }

    private void encodeVideo(String title, String audioPath, String question, int videoWidth, int videoHeight) {
        // The saved image path goes to the encoder with the title and audio path; the output file
        // is used only later, by mixAudio.
        String xxx = createImageFile(videoWidth, videoHeight, question, this.context);
        FfmpegVideoComposer.encodeImageToVideo(xxx, title, audioPath);
    }

    private String createImageFile(int videoWidth, int videoHeight, String question, Context context) {
        String ret = null;
        Bitmap b = drawQuestionBitmap(videoWidth, videoHeight, question, context);
        // A random UUID name gives each call its own image file in the image directory.
        ret = MediaUtils.saveBitmap(b, new File(StorageDirs.getImageDir(), UUID.randomUUID() + ".jpg"));
        return ret;
    }

    /**
     * Draw question bitmap
     */
    private Bitmap drawQuestionBitmap(int width, int height, String question, Context context) {
        // Every pixel is first set to opaque black through one int buffer; for 640x368 that buffer
        // holds 235,520 ints.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        int[] colorBuff = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                colorBuff[i * width + j] = 0xff000000;
            }
        }
        b.setPixels(colorBuff, 0, width, 0, 0, width, height);
        Canvas c = new Canvas(b);

        c.drawBitmap(b, 0, 0, null);

        try {

            TextPaint p = new TextPaint();
            p.setAntiAlias(true);
            setTitlePaint(p);

            Paint.FontMetrics fm = p.getFontMetrics();
            int sp = 0;
            sp = (int) (Math.ceil(fm.descent - fm.top) - fm.descent);
            // Moves the origin 17 px right and 40% down, e.g. 147.2 px for height 368. Both text
            // draws below start from this origin.
            c.translate(HALIGNMENT_PADDING, (float) (0.4 * height));

            TextPaint qPaint = p;

            int MAX_LINE = 4;
            // Width budget in pixels per line: width 640 gives 0.8*640 - 17 = 495, and four lines
            // give 1980.
            int QUESTION_CHAR_PER_LINE = (int) (0.8 * width - HALIGNMENT_PADDING);
            int QUESTION_MAX_LEN = MAX_LINE * QUESTION_CHAR_PER_LINE;

            // Average glyph width per character, used to estimate how many characters fit. If the
            // question measures 600 px over 40 characters, the average is 15 px and maxLen is
            // 1980/15 = 132.
            float textWidth = qPaint.measureText(question) / question.length();
            int maxLen = (int) (QUESTION_MAX_LEN / (textWidth));
            // A longer question is cut to a prefix that fits and closed with an ellipsis inside
            // the quotes. A shorter one is quoted whole.
            if (maxLen < question.length()) {
                String sql = "\"" + TextUtils.substring(question, 0,
                        fitTextLength(question, maxLen,
                                QUESTION_MAX_LEN, qPaint)) + "...\"";
                qPaint = p;
                drawText(buildPadding(qPaint, width) + sql, width, height, qPaint, c);

            } else {
                qPaint = p;
                drawText(buildPadding(qPaint, width)
                        + "\"" + question
                        + "\"", width, height, qPaint, c);

            }
            // The same paint object is switched to the smaller regular style, and the label is
            // drawn from the same origin since the canvas is not moved again.
            setBodyPaint(p);
            drawText(context.getString(R.string.question_uppercase), width, height, p, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    private void setTitlePaint(TextPaint p) {
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        // Text sizes are raw pixels, so they are not scaled to screen density.
        p.setTextSize(28);
        p.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void setBodyPaint(TextPaint p) {
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(18);
        p.setTypeface(Typeface.DEFAULT);
    }

    private void drawText(String text, int width, int height, TextPaint p, Canvas c) {
        // Lines wrap at 80% of the bitmap width, with normal alignment and no extra line spacing.
        final StaticLayout sl = new StaticLayout(text,
                p, (int) (width * 0.8),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                false);
        sl.draw(c);

    }

    /**
     * Shortens the prefix one character at a time, recursively, until its measured width falls
     * more than 11 units of w below the budget. Here w is the prefix width divided by the full
     * question length, not by the prefix length.
     */
    private int fitTextLength(String question,
                              int maxLen, int text_max_len, TextPaint qPaint) {
        int result = maxLen;
        String sbs = TextUtils.substring(question, 0, maxLen);
        float w = qPaint.measureText(sbs) / question.length();
        if ((qPaint.measureText(sbs) - text_max_len) < -11 * w) {
            result = maxLen;
        } else {
            result = fitTextLength(question, maxLen - 1, text_max_len, qPaint);
        }

        return result;
    }

    /**
     * Adds four spaces for each space width that fits in the width, then triples the result. With
     * a 7 px space and width 640, the loop runs 92 times, giving 368 spaces and then 1104.
     */
    private String buildPadding(Paint p, int width) {
        String empty = "";
        float spaceCharW = p.measureText(" ");
        for (int i = 0; i < width / spaceCharW; i++)
            empty += "    ";
        return empty + empty + empty;
    }

    /**
     * The encoded output is copied to a temporary m4a, and that copy is joined with the bundled
     * clip back into outPutFile, so the join reads from a file other than the one it writes. If
     * the bundled clip is unavailable or the copy fails, the join is skipped.
     */
    private void mixAudio(File outPutFile) {
        // The bundled clip is extracted to storage first; if it cannot be, the output is left as
        // encoded.
        File buildinAudioFile = getRawAudioFile(R.raw.qabefore);
        if (buildinAudioFile == null) {
            return;
        }
        File audio1secSource = new File(StorageDirs.getAudioDir(), UUID.randomUUID() + ".m4a");
        try {
            FileUtils.copyFile(outPutFile, audio1secSource);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        FfmpegVideoComposer.mergeTsTracks(audio1secSource.getAbsolutePath(), outPutFile.getAbsolutePath(), buildinAudioFile.getAbsolutePath());

    }

    /**
     * Builds the name from the resource entry after the last slash plus ".m4a", e.g.
     * "qabefore.m4a", under "em/" in the root dir. An existing file is reused without copying. A
     * failed copy deletes the partial file and returns null.
     */
    public static File getRawAudioFile(int resId) {
        String name = StringUtils.substringAfterLast(ContextUtils.resources().getResourceName(resId), "/");
        name = name + ".m4a";
        File f = new File(StorageDirs.getRootDir(), "em/" + name);
        if (!f.exists()) {
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            InputStream is = null;
            try {
                is = ContextUtils.resources().openRawResource(resId);
                FileUtils.copyInputStreamToFile(is, f);
            } catch (IOException e) {
                FileUtils.deleteQuietly(f);
                return null;
            } finally {
                IOUtils.closeQuietly(is);
            }

        }
        return f;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Both methods are called from the worker thread, so UI work must be posted elsewhere.
     */
    public interface Callback {
        void onStart();

        void onFinish(String audioPath);
    }

    private class GenerateThread extends Thread {
        private int width;
        private int height;
        private String question;
        private String title;
        private File outputFile;
        private String audioPath;
        /**
         * Weak so the running thread does not keep the generator alive; if it has been collected
         * by the time run starts, nothing runs and no callback fires.
         */
        private WeakReference<QuestionImageGenerator> owner;

        GenerateThread(int width, int height, String title, String audioPath, String question, File outputFile, QuestionImageGenerator owner) {
            this.width = width;
            this.height = height;
            this.question = question;
            this.title = title;
            this.audioPath = audioPath;
            this.owner = new WeakReference<QuestionImageGenerator>(owner);
            this.outputFile = outputFile;
        }

        @Override
        public void run() {
            super.run();
            QuestionImageGenerator generator = owner.get();
            if (generator != null) {
                if (generator.callback != null) {
                    generator.callback.onStart();
                }
                // Encoding must finish before mixing, because mixAudio copies and then rewrites
                // the output file.
                generator.encodeVideo(title, audioPath, question, width, height);
                generator.mixAudio(outputFile);
                if (generator.callback != null) {
                    generator.callback.onFinish(audioPath);
                }
            }

        }
    }
}
