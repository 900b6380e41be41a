/*
 * Sends follow, block, best-friend and watch changes to the server. Once a call succeeds, it
 * mirrors the change into the locally stored relation between the current user and the target.
 * Both entry points share applyRelationChange, which changes only records that already exist
 * locally and saves them back through the DAO.
 */
package app.media;

import com.talnenia.lively.common.enums.ChangeUserRelationAction;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.service.storage.domain.LiveUserRelation;

public class UserRelationPresenter {
    protected UserRelationService relationApi = new UserRelationService();

    public void changeRelation(final ChangeUserRelationAction action, final long userId) {
        // Delegates with an empty extra string.
        this.changeRelation(action, userId, "");
    }

    public void changeRelation(final ChangeUserRelationAction action, final long userId, final String extra) {
        // targetId is passed as null here; only onSuccess is overridden, so the local update runs
        // only after a successful call.
        this.relationApi.changeRelation(action, userId, null, extra, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean result) {
                MusLogger.debugCaller(String.format("changeUserRelation, action=%s, result=%s", action.name(), result));
                // The local update runs on any success callback, whatever the Boolean result.
                UserRelationPresenter.this.applyRelationChange(action, userId);
            }
        });
    }

    public void changeRelationTo(final ChangeUserRelationAction action, final long userId, final long targetId) {
        this.relationApi.changeRelation(action, userId, targetId, "", new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean result) {
                MusLogger.debugCaller(String.format("changeUserRelation, action=%s, result=%s", action.name(), result));
                // The local record updated is the one for userId; targetId goes only to the server
                // call.
                UserRelationPresenter.this.applyRelationChange(action, userId);
            }
        });
    }

    // Mirrors the relation change into the locally stored relation
    private void applyRelationChange(final ChangeUserRelationAction action, final long userId) {
        this.logMutualFriendsUpdate(action, userId);
        final long currentUserId = UserPrefs.getInstance().getCurrentUserId();
        final LiveUserRelation relation = LiveUserRelationDao.getInstance().findRelation(currentUserId, userId);
        // Nothing changes locally unless both the relation and the user are already stored;
        // nothing is created here.
        if (relation != null) {
            final LiveUser anyUser = LiveUserDao.getInstance().getById(userId);
            if (anyUser != null) {
                switch (action) {
                    case FOLLOW: {
                        // A private account only records a pending request; a public one is marked
                        // as followed at once.
                        if (anyUser.isPrivateAccount()) {
                            relation.setFollowRequested(true);
                            break;
                        }
                        relation.setFollowing(true);
                        break;
                    }
                    case UNFOLLOW: {
                        relation.setFollowRequested(false);
                        relation.setFollowing(false);
                        break;
                    }
                    case BLOCK: {
                        // Blocking also removes following and best-friend status, but leaves
                        // followRequested and watching as they were.
                        relation.setBlocked(true);
                        relation.setFollowing(false);
                        relation.setBff(false);
                        break;
                    }
                    case UNBLOCK: {
                        relation.setBlocked(false);
                        break;
                    }
                    case BFF: {
                        relation.setBff(true);
                        break;
                    }
                    case UNBFF: {
                        relation.setBff(false);
                        break;
                    }
                    case WATCH: {
                        relation.setWatching(true);
                        break;
                    }
                    case UNWATCH: {
                        relation.setWatching(false);
                        break;
                    }
                }
                // The relation is saved after the switch, also for actions the switch does not
                // list, which leave it unchanged.
                LiveUserRelationDao.getInstance().save(relation);
            }
        }
    }

    private void logMutualFriendsUpdate(final ChangeUserRelationAction action, final long userId) {
        MusLogger.debugCaller("updateMutualFriendsIfNeed: action=%s", new Object[]{action});
    }

}
