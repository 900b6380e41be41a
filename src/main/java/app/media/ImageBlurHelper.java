/*
 * Loads a URL into a Fresco drawee with a box-blur postprocessor and animations playing
 * automatically.
 */
package app.media;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageBlurHelper {

    public static void loadBlurredImage(SimpleDraweeView draweeView, String url) {
        // A blank URL returns without touching the view, so it keeps whatever image it showed.
        if (!StringUtils2.isBlank(url)) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(15)).build();
            // Passing the current controller lets Fresco reuse it instead of building a new one.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true).setOldController(draweeView.getController()).build();
            draweeView.setController(controller);
        }
    }
}
