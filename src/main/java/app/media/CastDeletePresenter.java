/*
 * Deletes a cast together with its local copy. A cast marked local is removed only on the device
 * and shown at once; any other cast is first deleted on the server and cleaned up locally after
 * that succeeds. Posted video info events go straight to the view.
 */
package app.media;

import com.talnenia.lively.service.storage.domain.Cast;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastDeletePresenter extends CastCommentPresenter {
    private CastView castView;

    public CastDeletePresenter(CastView castView) {
        super(castView);
        this.castView = castView;
    }

    public void deleteCast(final Cast cast) {
        if (cast.isLocal()) {
            deleteCastFiles(cast);
            castView.showCast(cast);
        } else {
            repository.deleteCast(cast.getCastId(), new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Files are removed before the activity check, so cleanup still happens when
                    // the screen has gone.
                    deleteCastFiles(cast);
                    if (!castView.isActive()) return;
                    castView.showCast(cast);
                }

                @Override
                public void onError(ApiError error) {
                    super.onError(error);
                    if (!castView.isActive()) return;
                    castView.showCastLoading();
                }
            });
        }
    }

    private void deleteCastFiles(Cast cast) {
        Cast localCast = null;
        // Only a positive local id is looked up; file paths come from the stored record, not from
        // the passed cast, and nothing is removed when no record is found.
        if (cast.getLocalId() > 0) {
            localCast = CastDao.getInstance().getById(cast.getLocalId());
        }
        if (localCast != null) {
            if (FileHelper.exists(localCast.getVideoPath())) {
                FileHelper.delete(new File(localCast.getVideoPath()));
            }
            if (FileHelper.exists(localCast.getCoverPath())) {
                FileHelper.delete(new File(localCast.getCoverPath()));
            }
            CastDao.getInstance().delete(localCast);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPostCast(VideoInfo info) {
        castView.showCastVideo(info);
    }
}
