/*
 * Sends user-to-user relation requests: BFF, watch, block, fan removal, follow-request answers,
 * follow and unfollow. Each request goes to a DiscoverNavigator endpoint name and carries the same
 * fixed source tag. For a null user id or an invalid endpoint, most methods return a single null
 * item and send nothing, and the Boolean methods reduce the response with booleanMapper.
 * followUser, unfollowUser and bulkFollowUsers also change the follow and fan counts stored
 * locally before the request goes out. followUser and unfollowUser also change the mention list,
 * and only after a successful response.
 */
package app.media;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;
import com.talnenia.musically.network.navigate.BaseNavigateResult;
import com.talnenia.musically.network.retrofitmodel.api.APIService;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class SocialRelations {

    /**
     * Emits null without a request when userId is null or the "add-bff" lookup is invalid;
     * otherwise the response is mapped to a Boolean. Every method from here through refuseFollow
     * has this same shape, each with its own endpoint name and API method.
     */
    public static Observable<Boolean> addBff(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("add-bff");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).addBFF(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> removeBff(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("remove-bff");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).removeBFF(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> watch(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("watch");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).watch(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> unwatch(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("unwatch");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).unwatch(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> blockUser(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("block");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).block(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> unblock(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("unblock");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).unblock(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> removeFans(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("remove-fans");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).removeFans(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> approveFollowRequest(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("approve-follow");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).approveFollow(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    public static Observable<Boolean> refuseFollow(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("refuse-follow");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl()).refuseFollow(navig.getPath(), userId, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return Observable.just(null);
    }

    /**
     * Sends a FOLLOW click event, raises the local count for non-secret users, then follows by id.
     * It returns a single null item when the user or id is null.
     */
    public static Observable<MusResponse<Boolean>> followUser(final User user, String similarScm, long musicalId, long triggerId) {
        if (user != null && user.getUserId() != null) {
            // The current user's follow count goes up before the request and only when
            // getSecret() is false; it is not changed back if the request fails.
            if (!user.getSecret()) {
                User currentUser = DaoFactory.getResourceDao().getCurrentUser();
                if (currentUser != null) {
                    currentUser.setFollowNum(currentUser.getFollowNum() + 1);
                    DaoFactory.getResourceDao().update(currentUser);
                }
            }
            // The event is sent before the request, so it is recorded even if the follow then
            // fails.
            SEvent event = MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "FOLLOW")
                    .putData("user_id", user.getUserId())
                    .putData("scm", user.getScm());
            // similar_scm and trigger_id are added together, only when similarScm is not blank.
            if (StringUtils2.isNotBlank(similarScm)) {
                event.putData("similar_scm", similarScm);
                event.putData("trigger_id", triggerId);
            }
            // Any id of zero or less leaves musical_id out of the event.
            if (musicalId > 0) {
                event.putData("musical_id", musicalId);
            }
            event.send();
            // Unlike the Boolean methods, this passes the MusResponse through without mapping it,
            // so its success flag and codes stay visible.
            return followById(user.getUserId()).doOnNext(new Action1<MusResponse<Boolean>>() {
                @Override
                public void call(MusResponse<Boolean> response) {
                    // Same getSecret() condition as the count update, so the mention entry is only added
                    // for users whose count was raised.
                    if (response != null && response.isSuccess() && !user.getSecret()) {
                        DaoFactory.getResourceDao().addMentionUser(user);
                    }
                }
            });
        }
        return Observable.just(null);
    }


    /**
     * Same null and endpoint checks as the methods above, but the raw MusResponse is returned.
     */
    public static Observable<MusResponse<Boolean>> followById(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("follow");
        if (userId != null && !BaseNavigateResult.isInvalid(navig)) {
            return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                    .follow(navig.getPath(), userId, "MUSICAL_LY");
        }
        return Observable.just(null);
    }

    /**
     * Local counts are lowered before the request; only the mention removal waits for a successful
     * response.
     */
    public static Observable<MusResponse<Boolean>> unfollowUser(final User user) {
        if (user != null && user.getUserId() != null) {
            User currentUser = DaoFactory.getResourceDao().getCurrentUser();
            User targetUser = DaoFactory.getResourceDao().findById(user.getUserId());
            if (targetUser != null) {
                // The fan count drops only if the target was marked followed, and never goes below
                // 0. Followed with 5 fans gives 4; followed with 0 gives -1, stored as 0; not
                // followed with 5 stays 5.
                long fansNum = targetUser.isFollowed() ? targetUser.getFansNum() - 1 : targetUser.getFansNum();
                targetUser.setFollowed(false);
                targetUser.setFansNum(fansNum < 0 ? 0 : fansNum);
                DaoFactory.getResourceDao().update(targetUser);
            }
            if (currentUser != null) {
                // Lowered whether or not the target was followed, with no getSecret check, and
                // never below 0: a count of 0 stays 0.
                long followNum = currentUser.getFollowNum() - 1;
                currentUser.setFollowNum(followNum < 0 ? 0 : followNum);
                DaoFactory.getResourceDao().update(currentUser);
            }
            return unfollowById(user.getUserId()).doOnNext(new Action1<MusResponse<Boolean>>() {
                @Override
                public void call(MusResponse<Boolean> response) {
                    if (response != null && response.isSuccess()) {
                        DaoFactory.getResourceDao().removeMentionUser(user);
                    }
                }
            });
        }
        return Observable.just(null);
    }

    /**
     * Only the endpoint lookup is checked here; unfollowUser checks the id before it calls this.
     */
    public static Observable<MusResponse<Boolean>> unfollowById(Long userId) {
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("unfollow");
        if (BaseNavigateResult.isInvalid(navig)) return Observable.just(null);
        return RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                .unfollow(navig.getPath(), userId, "MUSICAL_LY");
    }

    /**
     * Adds actionNum to the current user's follow count once per call, not once per list entry:
     * three ids with actionNum 2 raise the count by 2. This happens before the request and is not
     * undone if it fails. An empty list or an invalid endpoint changes nothing and emits null.
     */
    public static Observable<Boolean> bulkFollowUsers(ArrayList<Long> userListCpy, int actionNum) {
        Observable result;
        BaseNavigateResult navig = DiscoverNavigator.findNavigateResult("bulk-follow");
        if (CollectionUtils.isEmpty(userListCpy) || BaseNavigateResult.isInvalid(navig)) {
            result = Observable.just(null);
        } else {
            User currentUser = DaoFactory.getResourceDao().getCurrentUser();
            if (currentUser != null) {
                currentUser.setFollowNum(currentUser.getFollowNum() + actionNum);
                DaoFactory.getResourceDao().update(currentUser);
            }
            result = RetrofitApiClient.getInstance().createService(APIService.class, navig.getBaseUrl())
                    .bulkFollow(navig.getPath(), userListCpy, "MUSICAL_LY")
                    .flatMap(ResponseMapper.<Boolean>booleanMapper());
        }
        return result;
    }

}
