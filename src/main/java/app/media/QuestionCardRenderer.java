/*
 * Turns question text into a video on a background thread. renderCard starts a RenderThread that
 * draws a black card with quoted text and saves it as a JPEG in the media directory. It then has
 * VideoComposer build a video from the card and passes the output file and a bundled audio clip to
 * VideoComposer.mergeTsClips. The thread holds the renderer weakly and reports through
 * RenderCallback at start and end.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talnenia.lively.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class QuestionCardRenderer {

    RenderCallback callback;
    private RenderThread renderThread;
    private Context context;

    /**
     * Each call starts a new thread, and only the first non-null Context is kept. Arguments reach
     * RenderThread by position: question as questionText, userId as title and hashTag as userName.
     */
    public void renderCard(Context context, String question, String userId,
                           String hashTag, int width, int height, File file) {
        renderThread = new RenderThread(width, height, question, userId, hashTag, file, this);
        if (this.context == null) {
            this.context = context;
        }
        renderThread.start();
    }

    private void renderAndSaveVideo(String question, String userId, String hashTag, int width, int height) {
        // The card text comes from hashTag, while question and userId go to createVideoFromImage.
        String image = createCardImage(width, height, hashTag, context);
        VideoComposer.createVideoFromImage(image, question, userId);
    }

    private String createCardImage(int width, int height, String question, Context context) {
        Bitmap bitmap = drawCardBitmap(width, height, question, context);
        File outFile = new File(StorageDirs.getMediaDir(), UUID.randomUUID() + ".jpg");
        String result = MediaUtils.saveBitmap(bitmap, outFile);

        return result;
    }

    /**
     * Fills a width x height ARGB_4444 bitmap with -16777216 (0xFF000000, opaque black) and draws
     * text from 17 px in and 0.4 of the height down. An exception while drawing is printed, and
     * the bitmap is returned as drawn so far.
     */
    private Bitmap drawCardBitmap(int width, int height, String questionText, Context context) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        int[] position = new int[width * height];
        for (int index = 0; index < height; index++) {
            int linePosition = index * width;
            for (int index2 = 0; index2 < width; index2++) {
                position[(linePosition + index2)] = -16777216;
            }
        }
        bitmap.setPixels(position, 0, width, 0, 0, width, height);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        try {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            applyTitlePaint(textPaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int height2 = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) - fontMetrics.descent);

            int startX = 17;
            float startY = (float) (0.4 * height);
            canvas.translate(startX, startY);

            // at most four lines of question text
            int limitlen = (int) (0.8 * width - startX);
            int maxLines = 4;
            // Estimates how many characters fit in four lines from the average character width. At
            // width 400, limitlen is 303, so with 14 px per character the offset is 1212 / 14,
            // truncated to 86.
            int offset = (int) (maxLines * limitlen / (textPaint.measureText(questionText) / questionText.length()));
            String title = questionText;
            if (offset < questionText.length()) {
                // Only text past the estimate is trimmed, and the cut text gets an ellipsis inside
                // the quotes.
                int suboffset = fitTextLength(questionText, offset, maxLines * limitlen, textPaint);
                title = "\"" + TextUtils.substring(questionText, 0, suboffset) + "...\"";
            } else {
                title = "\"" + title + "\"";
            }

            title = buildSpacing(textPaint, width) + title;
            drawText(title, width, height, textPaint, canvas);

            applyBodyPaint(textPaint);
            String detailText = context.getString(R.string.question_uppercase);
            // Drawn at the same translated origin as the title.
            drawText(detailText, width, height, textPaint, canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void applyTitlePaint(TextPaint paint) {
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setTextSize(28.0F);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void applyBodyPaint(TextPaint paint) {
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setTextSize(18.0F);
        paint.setTypeface(Typeface.DEFAULT);
    }

    private void drawText(String text, int width, int height, TextPaint paint, Canvas canvas) {
        // Wraps at 0.8 of the card width with no extra line spacing, drawing at the canvas's
        // current translation.
        StaticLayout textLayout = new StaticLayout(text, paint, (int) (width * 0.8), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        textLayout.draw(canvas);
    }

    /**
     * Drops one character per recursive call until the prefix is more than 11 average character
     * widths narrower than maxLen. The average divides the prefix width by the full source length,
     * and each character removed adds one stack frame.
     */
    private int fitTextLength(String source, int offset, int maxLen, TextPaint paint) {
        String subString = TextUtils.substring(source, 0, offset);
        float avlength = paint.measureText(subString) / source.length();
        if (paint.measureText(subString) - maxLen < -avlength * 11.0F) {
            return offset;
        }
        return fitTextLength(source, offset - 1, maxLen, paint);
    }

    /**
     * Adds four spaces per pass, running one pass for each space width that fits in width, then
     * triples the result. At width 400 with 8 px spaces that is 50 passes, 200 spaces and 600 in
     * total.
     */
    private String buildSpacing(Paint paint, int width) {
        String spacing = "";

        float chartWidth = paint.measureText(" ");
        for (int i = 0; i < width / chartWidth; i++) {
            spacing += " ";
            spacing += " ";
            spacing += " ";
            spacing += " ";
        }

        return spacing + spacing + spacing;
    }


    /**
     * If the bundled clip is unavailable or the copy fails, the merge is skipped.
     */
    private void mixAudio(File videoFile) {
        File rawAudioFile = getRawAudioFile(com.talnenia.musically.R.raw.qabefore);
        if (rawAudioFile == null) {
            return;
        }
        // The video is first copied to a temporary .m4a file; the copy, the original path and the
        // audio path then go to mergeTsClips in that order.
        File tmpFile = new File(StorageDirs.getTempDir(), UUID.randomUUID() + ".m4a");
        try {
            FileUtils.copyFile(videoFile, tmpFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        VideoComposer.mergeTsClips(
                tmpFile.getAbsolutePath(),
                videoFile.getAbsolutePath(),
                rawAudioFile.getAbsolutePath()
        );
    }

    /**
     * Caches a raw resource as cache/em/<entry>.m4a, where entry is the resource name after its
     * last slash, so a name ending in raw/qabefore gives qabefore.m4a. An existing file is
     * returned as is. If the copy fails, the partial file is deleted and null returned, so the
     * next call tries again.
     */
    public static File getRawAudioFile(int resId) {
        String audioKey = AppGlobals.getResources2().getResourceName(resId);
        String key = StringUtils3.substringAfterLast(audioKey, "/");
        String filename = key + ".m4a";
        File file = new File(StorageDirs.getCacheDir(), "em/" + filename);
        if (file.exists()) {
            return file;
        } else {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            InputStream inputStream = null;
            try {
                inputStream = AppGlobals.getResources2().openRawResource(resId);
                FileUtils.copyInputStreamToFile(inputStream, file);
                return file;
            } catch (IOException e) {
                FileUtils.deleteQuietly(file);
                return null;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    public void setCallback(RenderCallback callback) {
        this.callback = callback;
    }

    static class RenderThread extends Thread {
        private int width;
        private int height;
        private String questionText;
        private String title;
        private String userName;
        private File outputFile;

        private WeakReference<QuestionCardRenderer> owner;

        RenderThread(int width, int height, String text, String title, String userName, File outputFile, QuestionCardRenderer owner) {
            this.width = width;
            this.height = height;
            this.questionText = text;
            this.title = title;
            this.userName = userName;
            this.owner = new WeakReference<>(owner);
            this.outputFile = outputFile;
        }

        @Override
        public void run() {
            // If the renderer has already been collected, the thread does nothing and no callback
            // fires.
            super.run();
            QuestionCardRenderer renderer = owner.get();
            if (renderer != null) {
                if (renderer.callback != null) {
                    renderer.callback.onRenderStart();
                }
                renderer.renderAndSaveVideo(questionText, title, userName, width, height);
                renderer.mixAudio(outputFile);
                if (renderer.callback != null) {
                    // Receives the title field, which holds renderCard's userId argument.
                    renderer.callback.onRenderFinished(title);
                }
            }
        }
    }

    public interface RenderCallback {
        void onRenderStart();
        void onRenderFinished(String path);
    }
}
