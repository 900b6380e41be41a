/*
 * Lets the user reframe one slideshow photo and write the result to a new JPEG. The photo comes in
 * as the "selected_media" intent extra, and any earlier crop matrix and rotation are restored from
 * the shared SlideShowActivity.selectedPhotos list by matching its crop path. Mode 0 shows the
 * square crop view and mode 1 shows a full-size preview; the radio buttons switch between them.
 * Tapping crop saves either the crop view's output or a white-padded 540 square, updates the
 * photo, posts event 4001 carrying the intent and closes the screen.
 */
package com.talnenia.musically.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.activity.model.SlideShowPhoto;
import com.talnenia.musically.customview.CropImageView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirRadioButton;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import app.media.EventDispatcher;
import app.media.BitmapUtils;
import app.media.PlaybackEvent;
import app.media.ScreenUtils;
import app.media.StorageDirs;
import app.media.TransformState;

import org.apache.commons.io.FileUtils;

public class EditSlideShowActivity extends BaseFragmentActivity {

    @BindView(R.id.icon_back)
    View mCloseIcon;
    @BindView(R.id.iv_fullsize)
    ImageView mFullSizeImageView;
    @BindView(R.id.cropview)
    CropImageView mCropView;
    @BindView(R.id.rb_square)
    AvenirRadioButton mRbSquare;
    @BindView(R.id.rb_fullsize)
    AvenirRadioButton mRbFullSize;

    private SlideShowPhoto selectedPhoto;
    /**
     * 0 means the square crop view, 1 means the full-size preview; applyCropMode treats any value
     * other than 0 as full size.
     */
    private int cropMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_slide_show);
        ButterKnife.bind(this);

        hideLoading();
        loadSelectedPhoto();
    }

    /**
     * Wires the back icon to finish() and makes both image views a square as wide as the screen,
     * using the same LayoutParams object for each.
     */
    private void hideLoading(){
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditSlideShowActivity.this.finish();
            }
        });
        int w = ScreenUtils.getScreenWidth();
        ViewGroup.LayoutParams lp = mCropView.getLayoutParams();
        lp.width = w;
        lp.height = w;
        mCropView.setLayoutParams(lp);
        mFullSizeImageView.setLayoutParams(lp);
    }

    private void loadSelectedPhoto() {
        // With no extra nothing is loaded, and selectedPhoto stays null.
        selectedPhoto = (SlideShowPhoto) getIntent().getSerializableExtra("selected_media");
        if (selectedPhoto != null){
            // Restores a previous square crop: crop() stores each saved matrix and rotation under
            // the crop file path as label, so the first matching entry is applied. The rotation is
            // read back from the sourceIndex field, where crop() wrote it.
            for (TransformState transformState : SlideShowActivity.selectedPhotos){
                if (transformState.getLabel().equals(selectedPhoto.getCropPath())){
                    mCropView.setIsCropped(true);
                    mCropView.setCropMatrix(transformState.getMatrix());
                    mCropView.setRotationDegree(transformState.getSourceIndex());
                    break;
                }
            }

            String path = selectedPhoto.getPath();
            mCropView.setImageFilePath(path);

            cropMode = selectedPhoto.getCropType();

            if (cropMode == 1) {
                // Previews the last saved output if there is one, else the original, decoded to
                // fit the screen width.
                String fullsizePath = TextUtils.isEmpty(selectedPhoto.getCropPath()) ?
                        selectedPhoto.getPath() : selectedPhoto.getCropPath();
                int w = ScreenUtils.getScreenWidth();
                Bitmap fullsizeBitmap = BitmapUtils.decodeBitmap(fullsizePath, w, w);
                mFullSizeImageView.setImageBitmap(fullsizeBitmap);
                mRbFullSize.setChecked(true);

                // Before the first layout pass getWidth() is still 0, so the crop view is given an
                // explicit size to work with.
                if (mCropView.getWidth() <= 1) {
                    mCropView.setViewSize(w, w);
                }
            } else {
                mRbSquare.setChecked(true);
            }

            applyCropMode(cropMode);
        }
    }


    @OnClick(R.id.tv_toleft_rotate)
    public void rotate(View view) {
        mCropView.setRotateDirection(1);
        mCropView.rotateImage();
        // Mirrors the crop view's bitmap into the full-size preview so it follows each rotation.
        mFullSizeImageView.setImageBitmap(mCropView.getOriginBitmap());
    }

    @OnClick(R.id.rb_square)
    public void setSquare(View view) {
        cropMode = 0;
        applyCropMode(cropMode);
    }

    @OnClick(R.id.rb_fullsize)
    public void setFullSize(View view) {
        cropMode = 1;
        mFullSizeImageView.setImageBitmap(mCropView.getOriginBitmap());
        applyCropMode(cropMode);
    }

    private void applyCropMode(int mode) {
        if (mode == 0) {
            mCropView.setVisibility(View.VISIBLE);
            mFullSizeImageView.setVisibility(View.GONE);
        } else {
            mFullSizeImageView.setVisibility(View.VISIBLE);
            mCropView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_crop)
    public void crop(View view) {
        // If the export directory does not exist nothing is saved or posted and the screen stays
        // open.
        File file = StorageDirs.getDir("export");
        if (file.exists()) {
            // A random UUID gives each save its own file, so the previous crop can be deleted
            // without clashing with the new one.
            String cropPath = file.getAbsolutePath() + "/tmp_ss_crop_" + UUID.randomUUID() + ".jpg";
            selectedPhoto.setCropType(cropMode);
            boolean ok = false;
            if (cropMode == 0 ) {
                ok = mCropView.saveImage(cropPath);
            }else if (cropMode == 1){
                // Full-size mode ignores the crop view's matrix and renders the original path into
                // the padded square, with rotation only.
                ok = renderSquareToFile(selectedPhoto.getPath(),cropPath);
            }
            if (ok) {
                // Only after a successful save is the old output deleted and the path replaced; on
                // failure the photo keeps its previous crop path but still gets the new crop type.
                if (!TextUtils.isEmpty(selectedPhoto.getCropPath())) {
                    FileUtils.deleteQuietly(new File(selectedPhoto.getCropPath()));
                }
                selectedPhoto.setCropPath(cropPath);
                // Only square crops are recorded for restoring; the entry's label is the new file
                // path that loadSelectedPhoto will look for.
                if (cropMode == 0) {
                    TransformState transformState = new TransformState();
                    transformState.setLabel(cropPath);
                    transformState.setMatrix(mCropView.getCropMatrix());
                    transformState.setSourceIndex(mCropView.getRotationDegree());
                    SlideShowActivity.selectedPhotos.add(transformState);
                }
            }

            // The event is posted whether or not saving succeeded.
            getIntent().putExtra("selected_media", selectedPhoto);
            PlaybackEvent event = new PlaybackEvent(4001, -1);
            event.setIntent(getIntent());
            EventDispatcher.getDefault().post(event);
            // Calls super.finish() directly, so this class's finish() and its resetState() are
            // skipped on this path.
            super.finish();
        }
    }

    /* Fits the rotated image into a white 540x540 square and saves it to output */
    private boolean renderSquareToFile(String imagePath, String output) {
        int FLAG_WIDTH = 540;
        Bitmap png = Bitmap.createBitmap(FLAG_WIDTH, FLAG_WIDTH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(png);
        c.drawColor(Color.WHITE);

        Bitmap bitmap = BitmapUtils.decodeBitmap(imagePath, FLAG_WIDTH, FLAG_WIDTH);
        Matrix m = new Matrix();
        boolean ok = false;

        // Only EXIF 90, 180 and 270 add a rotation. Other orientation values, and a failed EXIF read,
        // leave 0.
        float originDegree = 0;
        try {
            ExifInterface exf = new ExifInterface(imagePath);
            int orientation = exf.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                originDegree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                originDegree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                originDegree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // EXIF rotation and the user's rotations add up, e.g. EXIF 90 plus a crop view rotation of
        // 90 gives 180.
        float degree = originDegree + mCropView.getRotationDegree();

        if (bitmap == null) {
            return false;
        } else {
            Bitmap rotated = bitmap;
            if (degree != 0) {
                m.reset();
                m.setRotate(degree);
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }

            int ow = rotated.getWidth();
            int oh = rotated.getHeight();
            double ws = (double) FLAG_WIDTH / ow;
            double hs = (double) FLAG_WIDTH / oh;

            // Takes the smaller scale so the whole image fits. For a rotated 1080x1920 image ws is
            // 0.5 and hs is 0.28125, so ss is 0.28125 and it becomes about 304x540.
            double ss = ws > hs ? hs : ws;

            m.reset();
            m.setScale((float) ss, (float) ss);
            Bitmap nb = Bitmap.createBitmap(rotated, 0, 0, ow, oh, m, m != null);


            // ws > hs means the height limits the size, so the image is centred horizontally. In
            // the 1080x1920 case (int)(1080*0.28125) is 303, and (540-303)/2 puts it at x 118.
            if (ws > hs) {
                c.drawBitmap(nb, (FLAG_WIDTH - (int) (ow * hs)) / 2, 0, null);
            } else {
                c.drawBitmap(nb, 0, (FLAG_WIDTH - (int) (oh * ws)) / 2, null);
            }

                    /* Release memory */
            bitmap.recycle();
            rotated.recycle();
            nb.recycle();
                    /* Save to file */

            ok = BitmapUtils.saveBitmap(png, output);
        }
        return ok;
    }

    @Override
    public void finish() {
        // The back icon reaches this override, so resetState() runs before the activity closes.
        resetState();
        super.finish();
    }
}
