package app.media;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Build;

import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogNative;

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

        void onComplete(dny object);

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
     * Passes this builder to VKShareDialogNative and shows it under tag. It needs the platform
     * FragmentManager, which is only available from Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void show2(FragmentManager man, String tag) {
        new VKShareDialogNative(this).show(man, tag);
    }
}
