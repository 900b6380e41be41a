package app.media;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomTapListener  implements GestureDetector.OnDoubleTapListener {

    private ZoomAttacher attacher;

    public ZoomTapListener(ZoomAttacher attacher) {
        setAttacher(attacher);
    }

    public void setAttacher(ZoomAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        // Without an attacher, the tap is not consumed.
        if( attacher == null)
            return false;
        // An ArrayIndexOutOfBoundsException while scaling is swallowed, and the tap still counts
        // as handled.
        try {
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            // Below medium goes to medium, [medium, maximum) goes to maximum, and anything else
            // goes back to minimum. With 1, 1.75 and 3: 1 becomes 1.75, 2 becomes 3, and 3 becomes 1.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale()
                    && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if( attacher == null)
            return false;
        ImageView imageView = attacher.getImageView();

        if (attacher.getOnPhotoTapListener() != null) {
            // A null display rect skips both photo callbacks.
            final RectF displayRect = attacher.getDisplayRect();

            // Check to see if the user tapped on the photo
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped within the displayed area of the photo.
                if (displayRect.contains(x, y)) {

                    // Fractions of the displayed photo. RectF.contains includes left and top but
                    // excludes right and bottom, so each is in [0, 1). Left 100, width 400, x 300
                    // gives 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();

                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    // A tap on the photo consumes the event, so the view tap listener is not
                    // called.
                    return true;

                } else {
                    // Falls through, so the view tap listener still runs.
                    attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }

        // Finally, call single tap on the ImageView
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        // Not consumed, even after the view tap listener runs.
        return false;
    }
}
