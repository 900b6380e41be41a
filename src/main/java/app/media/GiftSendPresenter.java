/*
 * Sends a single gift to the current room and handles the outcome. Either send method spends one
 * unit through GiftService and shares the same success and failure handling. On success the new
 * coin balance is stored on the current user and persisted. Every attempt is reported to
 * GiftEvents with the list position, gift id, vendor and a status code.
 */
package app.media;

import com.talnenia.lively.service.dto.Balance;
import com.talnenia.lively.service.storage.domain.LiveGift;
import com.talnenia.lively.service.storage.domain.LiveUser;

public class GiftSendPresenter {
    /**
     * Target room for every send; setRoomId changes it for sends made afterwards.
     */
    private long roomId = 0;

    private GiftService giftApi = new GiftService();
    private GiftSendView view;

    public GiftSendPresenter(GiftSendView view, long roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void sendGift(final LiveGift gift, final String vendor, final int position) {
        // Live-room endpoint with a quantity of 1.
        giftApi.sendGiftForLiveRoom(roomId, gift.giftId, 1, new ApiCallback<Balance>() {
            @Override
            public void onSuccess(Balance result) {
                onGiftSent(result, gift.giftId, vendor, position);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                onGiftFailed(error, gift.giftId, vendor, position);
            }
        });
    }

    public void sendGiftCombo(final LiveGift gift, final String vendor, final int position) {
        // Same as sendGift but through the cast-room endpoint.
        giftApi.sendGiftForCastRoom(roomId, gift.giftId, 1, new ApiCallback<Balance>() {
            @Override
            public void onSuccess(Balance result) {
                onGiftSent(result, gift.giftId, vendor, position);
            }

            @Override
            public void onError(ApiError error) {
                super.onError(error);
                onGiftFailed(error, gift.giftId, vendor, position);
            }
        });
    }

    private void onGiftSent(Balance balance, long giftId, final String vendor, final int position) {
        final LiveUser currentUser = LiveUserManager.getCurrentUser();

        // The local balance changes only when the server returned one and a user is signed in; the
        // view is refreshed only while it is still active.
        if (balance != null && currentUser != null) {
            currentUser.setCoins(balance.getCoins());
            LiveUserDao.getInstance().save(currentUser);
            if (view.isActive()) {
                view.refreshBalance();
            }
        }
        // Reported with status 0 and passed to PurchaseDispatcher even when the balance could not
        // be applied.
        GiftEvents.reportSendGiftClick(position, giftId, vendor, 0);
        PurchaseDispatcher.getInstance().buyGift();
    }

    private void onGiftFailed(ApiError error, long giftId, final String vendor, final int position) {
        // Error code "423" is reported with status 1; any other code with status 3.
        if ("423".equals(error.getCode())) {
            GiftEvents.reportSendGiftClick(position, giftId, vendor, 1);
        } else {
            GiftEvents.reportSendGiftClick(position, giftId, vendor, 3);
        }
    }
}
