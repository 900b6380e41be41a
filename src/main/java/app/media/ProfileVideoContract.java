/*
 * Callbacks for a profile video upload: the uploaded local path, success and error.
 */
package app.media;

public interface ProfileVideoContract {

    interface ProfileVideoView {

        void onUploaded(String path);

        void onUploadSuccess();

        void onUploadError();

    }

}
