package app.media;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Build;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

/**
 * Mutable builder for a share dialog. Every setter returns this so calls can be chained, and all
 * fields stay public.
 */
public class ShareDialogBuilder {

    public VKUploadImage[] images;
    public VKPhotoArray photos;
    public CharSequence text;
    public String title;
    public String message;

    public interface ShareDialogListener {
        void onError(int errorId);

        void onComplete(VKError object);

        void onCancel();
    }

    public ShareDialogBuilder setImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public ShareDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ShareDialogBuilder setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;
        return this;
    }

    public ShareDialogBuilder setListener(ShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareDialogListener listener;

    /**
     * Passes this builder's fields to the SDK's builder, which shows its native dialog under tag.
     * The SDK reports a post id, a cancel or an error; they go to onError(int), onCancel and
     * onComplete(VKError) by their types. It needs the platform FragmentManager, which is only
     * available from Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show(FragmentManager man, String tag) {
        VKShareDialogBuilder sdkBuilder = new VKShareDialogBuilder()
                .setAttachmentImages(images)
                .setUploadedPhotos(photos)
                .setText(text)
                .setAttachmentLink(title, message);
        if (listener != null) {
            final ShareDialogListener target = listener;
            sdkBuilder.setShareDialogListener(new VKShareDialogBuilder.VKShareDialogListener() {
                @Override
                public void onVkShareComplete(int postId) {
                    target.onError(postId);
                }

                @Override
                public void onVkShareCancel() {
                    target.onCancel();
                }

                @Override
                public void onVkShareError(VKError error) {
                    target.onComplete(error);
                }
            });
        }
        sdkBuilder.show(man, tag);
    }
}
