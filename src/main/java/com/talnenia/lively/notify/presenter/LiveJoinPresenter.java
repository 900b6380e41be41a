/*
 * Runs the flow for joining a broadcaster's live room. It first makes sure the logged-in user
 * exists in the local LiveUser table, loading it when absent. It then asks LiveService to join
 * while a loading dialog is shown, and afterwards opens the audience room or shows an error
 * dialog. Outcomes reach JoinLiveView through onJoinFinished. The loadingDialog field is shared by
 * showLoading, dismissLoading and hideLoading.
 */
package com.talnenia.lively.notify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talnenia.lively.R;
import com.talnenia.lively.channel.data.ChannelLoader;
import com.talnenia.lively.common.preference.UserPreferences;
import app.media.Navigator;
import com.talnenia.lively.notify.view.JoinLiveView;
import com.talnenia.lively.service.error.ResponseError;
import com.talnenia.lively.service.error.ServiceCallback;
import com.talnenia.lively.service.live.LiveService;
import com.talnenia.lively.service.live.LiveUserLoader;
import com.talnenia.lively.service.storage.dao.LiveUserDao;
import com.talnenia.lively.service.storage.domain.Live;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.common.utils.Logger;
import com.talnenia.musically.common.utils.ScreenUtils;
import com.talnenia.musically.musuikit.loadingview.LoadingDialog;

public class LiveJoinPresenter implements LiveJoinContract {

    /**
     * May be null; onJoinFinished checks for that before notifying.
     */
    private JoinLiveView view;
    private LiveService liveLoader;
    /**
     * Null until showLoading first builds it. A hideLoading call before then throws inside the try
     * and is only printed.
     */
    private LoadingDialog loadingDialog;

    public LiveJoinPresenter(JoinLiveView view) {
        this.view = view;
        this.liveLoader = new LiveService();
    }

    @Override
    public void preloadLoginUser() {
        // With no logged-in user, nothing is stored or loaded.
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId != null) {
            UserPreferences.getInstance().setCurrentUserId(loginUserId);
            // The user is fetched only when missing from the local table. The callback ignores the
            // result, so this call only starts the load.
            if (LiveUserDao.getInstance().findById(loginUserId) == null) {
                LiveUserLoader loader = new LiveUserLoader();
                loader.load(new ServiceCallback<LiveUser>() {
                    @Override
                    public void onSuccess(LiveUser result) {

                    }
                });
            }
        }
    }

    @Override
    public void hideLoading() {
        // Catching Throwable keeps a null or already detached dialog from crashing the caller.
        try {
            loadingDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openChannel(Context context, long broadcasterId) {
        ChannelLoader loader = new ChannelLoader(context, broadcasterId, 1);
        loader.load();
    }

    /**
     * join the broadcaster live stream
     */
    @Override
    public void joinLive(final Context context, final long broadcasterId) {
        // Without a login the view is told the join finished at once, with no dialog or request.
        Long loginUserId = ContextUtils.getLoginUserId();
        if (loginUserId == null) {
            onJoinFinished();
            return;
        }

        // The current user id is stored before both branches, so it is set whether or not the user
        // must be loaded first.
        UserPreferences.getInstance().setCurrentUserId(loginUserId);
        // check if user exists in our db
        LiveUser user = LiveUserDao.getInstance().findById(loginUserId);
        if (user != null) {
            // goto live broadcasterId
            fetchAndJoinLive(context, broadcasterId);
        } else {
            // The join continues only from onSuccess. onError is not overridden here, so a failed
            // user load reaches neither fetchAndJoinLive nor onJoinFinished in this class.
            LiveUserLoader loader = new LiveUserLoader();
            loader.load(new ServiceCallback<LiveUser>() {

                @Override
                public void onSuccess(LiveUser result) {
                    // goto live broadcasterId
                    fetchAndJoinLive(context, broadcasterId);
                }
            });
        }
    }

    private void fetchAndJoinLive(final Context context, long broadcasterId) {
        // If the dialog cannot be shown, no join request is sent and onJoinFinished is not called.
        if (showLoading(context)) {
            liveLoader.joinLive(broadcasterId, new ServiceCallback<Live>() {

                @Override
                public void onError(ResponseError responseError) {
                    // Callbacks do their work only when the dialog could be dismissed. An activity
                    // that started finishing mid-request therefore gets no error dialog.
                    if (dismissLoading(context)) {
                        Logger.debug(responseError.toString());

                        showErrorDialog(context, responseError.getTitle(), responseError.getMsg());
                    }
                }

                @Override
                public void onSuccess(Live live) {
                    if (dismissLoading(context)) {
                        // A live with an invalid play stream opens no room, but the flow is still
                        // reported as finished.
                        if (live.isPlayStreamValid()) {
                            Logger.debug("joinLive","live=%s",live);
                            Navigator.openAudienceRoom(context, live, false);
                        }
                        onJoinFinished();
                    }
                }

            });
        }
    }
    /**
     * The button and cancellation (back or outside touch) both call onJoinFinished, so the view is
     * notified however the dialog closes.
     */
    private void showErrorDialog(final Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setTitle(title)
                .setPositiveButton(context.getString(R.string.got_it),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onJoinFinished();
                            }
                        }
                ).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onJoinFinished();
            }
        }).show();
    }

    private void onJoinFinished() {
        if (view != null) {
            Logger.debug("onJoinLiveFinished: ");
            view.onJoinLiveFinished();
        }
    }

    /**
     * Proceeds unless the context is a finishing activity, so non-Activity contexts also get a
     * dialog. The square side is a fifth of the screen width: 1080 px gives 216 px. Returns false
     * when building or showing the dialog throws.
     */
    private boolean showLoading(Context context){
        boolean isValid = false;
        if (!isActivityValid(context)){
            try {
                int width = ScreenUtils.getScreenWidth()/5;
                loadingDialog = new LoadingDialog(context,width,width);
                loadingDialog.showLoading();
                isValid = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    /**
     * Uses the same finishing-activity check as showLoading. It returns false when the activity
     * began finishing after the dialog was shown, or when the dismiss throws.
     */
    private boolean dismissLoading(Context context){
        boolean isValid = false;
        if (!isActivityValid(context)){
            try {
                loadingDialog.dismiss();
                isValid = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    // true when the context is an activity that is finishing
    private boolean isActivityValid(Context context){
        // A non-Activity context always yields false here.
        return (context instanceof Activity) && ((Activity)context).isFinishing();
    }
}
