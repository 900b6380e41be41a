package app.media;

import android.app.Activity;

public class ActivityResultRouter {
    public static void route(Activity activity, int loginSn) {
        // loginSn -3, 2 and 4 share one path, -2 has its own, and every other value opens
        // recommended users. The activity is always finished afterwards.
        switch (loginSn) {
            case -3:
            case 2:
            case 4:
                if (ServerConfigCache.getShowFirstLoginFbFriends(false)) {
                    if (ShareConfig.isPlatformEnabled()) {
                        // routeFallback also finishes the activity, so finish runs twice on this
                        // path.
                        routeFallback(activity, loginSn);
                        break;
                    }
                    Navigator2.openFollowFacebookUsers(activity, loginSn);
                    break;
                } else if (!ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    if (!canProceed()) {
                        Navigator2.openMainShow(activity);
                        break;
                    }
                    Navigator2.openRecommendUsers(activity);
                    break;
                }
                Navigator2.openRecommendUsers(activity);
                break;
            case -2:
                if (!ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    if (!canProceed()) {
                        Navigator2.openMainShow(activity);
                        break;
                    }
                    Navigator2.openRecommendUsers(activity);
                    break;
                }
                Navigator2.openRecommendUsers(activity);
                break;
            default:
                Navigator2.openRecommendUsers(activity);
                break;
        }
        activity.finish();
    }

    public static void routeFallback(Activity activity, int loginSn) {
        switch (loginSn) {
            case -3:
            case 2:
            case 4:
                // For these values, main show opens only when the feature-users flag is off and
                // canProceed is false.
                if (ServerConfigCache.getShowFirstLoginFeatureUsers(false) || canProceed()) {
                    Navigator2.openRecommendUsers(activity);
                    break;
                } else if (canProceed()) {
                    Navigator2.openRecommendUsers(activity);
                    break;
                } else {
                    Navigator2.openMainShow(activity);
                    break;
                }
            case -2:
                // The contacts screen takes precedence over feature users for -2.
                if (ServerConfigCache.getShowFirstLoginContactUsers(false)) {
                    Navigator2.openFollowContacts(activity, loginSn);
                    break;
                } else if (ServerConfigCache.getShowFirstLoginFeatureUsers(false)) {
                    Navigator2.openRecommendUsers(activity);
                    break;
                } else {
                    if (!canProceed()) {
                        Navigator2.openMainShow(activity);
                        break;
                    }
                    Navigator2.openRecommendUsers(activity);
                    break;
                }
            default:
                if (!canProceed()) {
                    Navigator2.openMainShow(activity);
                    break;
                }
                Navigator2.openRecommendUsers(activity);
                break;
        }
        activity.finish();
    }

    private static boolean canProceed() {
        return ServerConfigCache.getShowDiscoverPeople4NewUser(true);
    }
}
