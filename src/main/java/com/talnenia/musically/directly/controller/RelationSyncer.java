package com.talnenia.musically.directly.controller;

import com.talnenia.musically.common.prefs.AppSettings;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.directly.easemob.user.DirectUserHelper;
import com.talnenia.musically.directly.utils.DirectlyChatUtils;
import com.talnenia.musically.musservice.direct.DirectRelationApi;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.network.callback.ErrorCallback;
import com.talnenia.musically.network.callback.ResultCallback;

import java.util.List;

import net.torberen.mus.dto.ResponseDTO;
import net.torberen.mus.dto.direct.DirectRelationDTO;

/**
 * Brings the current user's stored direct relations in step with the server: each stored
 * relationship is fetched again and saved. A sync is due when the settings ask for a refresh or
 * the last sync is a day old; one runs at a time.
 */
public class RelationSyncer {

    private static final long SYNC_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static final RelationSyncer instance = new RelationSyncer();

    private volatile boolean syncing = false;
    private int pending = 0;

    public static RelationSyncer getInstance() {
        return instance;
    }

    private RelationSyncer() {
    }

    public boolean isSyncing() {
        return syncing;
    }

    public boolean needsSync() {
        AppSettings settings = AppSettings.getInstance();
        return settings.isDirectContactNeedRefresh()
                || System.currentTimeMillis() - settings.getDirectContactRefreshTime() > SYNC_INTERVAL_MS;
    }

    /**
     * Starts a sync unless one is running. The refresh flag is cleared and the time set when every
     * relation has been answered; a failed one leaves the flag set, so the next call syncs again.
     */
    public synchronized void syncRelations() {
        Long loginUserId = ContextUtils.getLoginUserId();
        if (syncing || loginUserId == null) {
            return;
        }
        List<DirectUserRelationship> relationships = DirectUserHelper.getRelationshipsOf(loginUserId);
        if (relationships.isEmpty()) {
            onSynced(true);
            return;
        }
        syncing = true;
        pending = relationships.size();
        final boolean[] allDone = {true};
        for (DirectUserRelationship relationship : relationships) {
            DirectRelationApi.getDirectable(relationship.getReceiverUserId(), new ResultCallback<ResponseDTO<DirectRelationDTO>>() {
                @Override
                public void onResult(ResponseDTO<DirectRelationDTO> response) {
                    if (response.isSuccess() && response.getResult() != null) {
                        DirectlyChatUtils.saveDirectRelation(response.getResult());
                    } else {
                        allDone[0] = false;
                    }
                    onAnswered(allDone[0]);
                }
            }, new ErrorCallback() {
                @Override
                public void onRequestError(Exception e) {
                    e.printStackTrace();
                    allDone[0] = false;
                    onAnswered(false);
                }
            });
        }
    }

    private synchronized void onAnswered(boolean allDone) {
        pending--;
        if (pending <= 0) {
            syncing = false;
            onSynced(allDone);
        }
    }

    private void onSynced(boolean allDone) {
        if (allDone) {
            AppSettings.getInstance().setDirectContactRefreshTime(System.currentTimeMillis());
            AppSettings.getInstance().setDirectContactNeedRefresh(false);
        }
    }
}
