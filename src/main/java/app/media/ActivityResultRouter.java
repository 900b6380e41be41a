/*
 * Chooses which onboarding screen to open after login from loginSn and several server-config
 * flags, then finishes the calling activity. route is the entry point. For loginSn -3, 2 or 4 it
 * may hand off to routeFallback, which has its own branch set and also finishes the activity.
 * Every path opens one AppNavigator screen, so the caller should not finish the activity itself.
 * canProceed reads the discover-people flag, passing true where the other flag reads pass false.
 */
package app.media;

import android.app.Activity;

public class ActivityResultRouter {
    /**
     * Cases -3, 2 and 4 share one branch. Case -2 skips the first-login-friends check. Any other
     * value goes straight to recommend-users.
     */
    public static void route(Activity activity, int loginSn) {
        switch (loginSn) {
            case -3:
            case 2:
            case 4:
                if (ServerConfigCache.getShowFirstLoginFbFriends(false)) {
                    // When ShareConfig.isPlatformEnabled() is true, routing moves to
                    // routeFallback, which finishes the activity. After the break, this method's
                    // own finish call below still runs.
                    if (ShareConfig.isPlatformEnabled()) {
                        routeFallback(activity, loginSn);
                        break;
                    }
                    AppNavigator.openFollowFacebookUsers(activity, loginSn);
                    break;
                } else if (!ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    if (!canProceed()) {
                        AppNavigator.openMainShow(activity);
                        break;
                    }
                    AppNavigator.openRecommendUsers(activity);
                    break;
                }
                AppNavigator.openRecommendUsers(activity);
                break;
            case -2:
                if (!ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    if (!canProceed()) {
                        AppNavigator.openMainShow(activity);
                        break;
                    }
                    AppNavigator.openRecommendUsers(activity);
                    break;
                }
                AppNavigator.openRecommendUsers(activity);
                break;
            default:
                AppNavigator.openRecommendUsers(activity);
                break;
        }
        // Runs after every branch, including the one that handed off to routeFallback.
        activity.finish();
    }

    /**
     * Uses the same loginSn grouping as route, but checks feature-users first. For -2, it offers
     * contact-following before anything else.
     */
    public static void routeFallback(Activity activity, int loginSn) {
        switch (loginSn) {
            case -3:
            case 2:
            case 4:
                // Recommend-users opens when feature-users is on or canProceed is true. Otherwise
                // the main show screen opens.
                if (ServerConfigCache.getShowFirstLoginFeatureUsers(false) || canProceed()) {
                    AppNavigator.openRecommendUsers(activity);
                    break;
                } else if (canProceed()) {
                    AppNavigator.openRecommendUsers(activity);
                    break;
                } else {
                    AppNavigator.openMainShow(activity);
                    break;
                }
            case -2:
                // For -2 the contact-following screen takes priority and receives loginSn.
                if (ServerConfigCache.getShowFirstLoginContactUsers(false)) {
                    AppNavigator.openFollowContacts(activity, loginSn);
                    break;
                } else if (ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    AppNavigator.openRecommendUsers(activity);
                    break;
                } else {
                    if (!canProceed()) {
                        AppNavigator.openMainShow(activity);
                        break;
                    }
                    AppNavigator.openRecommendUsers(activity);
                    break;
                }
            default:
                // Unlisted loginSn values depend only on canProceed here, unlike in route, where
                // they always open recommend-users.
                if (!canProceed()) {
                    AppNavigator.openMainShow(activity);
                    break;
                }
                AppNavigator.openRecommendUsers(activity);
                break;
        }
        activity.finish();
    }

    private static boolean canProceed() {
        return ServerConfigCache.getShowDiscoverPeople4NewUser(true);
    }
}
