package app.media;

import android.app.Activity;
import android.content.Intent;

import com.talnenia.musically.uikit.loadingview.circleloading.MusFullScreenLoadingView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Signs the current user out: the chat and live services log out, the system accounts and the
 * stored session are cleared, and the app starts again from the splash screen, which routes to
 * the login screen.
 */
public class SignOutManager {

    private static final SignOutManager instance = new SignOutManager();

    public static SignOutManager getInstance() {
        return instance;
    }

    /**
     * The loading view may be null; it is shown while the server ends the session (GET
     * /logout.do, sent while the session is still held) and the session is cleared. The local
     * session is cleared whatever the server answers.
     */
    public void signOut(final Activity activity, final MusFullScreenLoadingView loadingView) {
        if (loadingView != null) {
            loadingView.show();
        }
        UserDiscoverRepository.logoutOnServer(EnvironmentConfig.getPushToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onCompleted() {
                        clearSession(activity, loadingView);
                    }

                    @Override
                    public void onError(Throwable e) {
                        clearSession(activity, loadingView);
                    }
                });
    }

    private void clearSession(Activity activity, MusFullScreenLoadingView loadingView) {
        ServiceRegistry.getMusicService().logout();
        ServiceRegistry.getLivelyService().logout();
        AccountHelper.getInstance().removeAccounts();
        DaoFactory.getResourceDao().clear();
        if (loadingView != null) {
            loadingView.hide();
        }
        AppNavigator.openSplashWithFlags(activity, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
    }
}
