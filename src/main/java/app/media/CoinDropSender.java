/*
 * Shows a bottom dialog for sending the current coin drop and sends it when the dialog's button is
 * tapped. onClick sends the product to CoinDropService; on success it sets the balance to the
 * value returned, saves it, posts CoinBalanceEvent and keeps the returned packetId. That packetId
 * drives a refund query on each SubscriptionUpdate, and a matching CoinRefundEvent adds the refund
 * to the balance once and resets packetId to -1. The @Subscribe handlers rely on the registration
 * done in onAttach and undone in onDetach.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.livegift.R;
import com.talnenia.lively.service.dto.CoinDropDTO;
import com.talnenia.lively.service.dto.CoinDropRefundDTO;
import com.talnenia.lively.service.dto.CoinDropSendResultDTO;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.uikit.widget.dialog.DialogUtils;

import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinDropSender implements View.OnClickListener {
    private long roomId;
    private CoinDropDTO coinDrop;
    /**
     * -1 means no sent packet is waiting on a refund; queryRefundInfo only runs for positive
     * values.
     */
    private long packetId = -1;
    private Dialog dialog;

    public CoinDropSender(long roomId) {
        this.roomId = roomId;
    }

    public void showDialog(Activity activity) {
        // The click is reported before the checks below, so it counts even when no dialog opens.
        CoinDropEvents.reportClickCoinDrop();
        boolean isShowing = (dialog != null && dialog.isShowing());
        // Keeps a second tap from stacking another dialog.
        if (isShowing) {
            return;
        }
        // With no current drop, nothing is shown.
        coinDrop = CoinDropService.getCurrentDrop();
        if (coinDrop == null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_coins_drop_send);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping the send layout calls onClick on this sender.
        dialog.getWindow().findViewById(R.id.layout_coins_drop).setOnClickListener(this);
        TextView numView = (TextView) dialog.getWindow().findViewById(R.id.tv_coins_num);
        numView.setText("" + coinDrop.getPrice());

        dialog.show();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(final View view) {
        // coinDrop comes from the last showDialog; before one has run, taps do nothing.
        if (coinDrop == null) {
            return;
        }
        // The view stays disabled until either callback re-enables it, so repeat taps cannot send
        // twice while a send is in flight.
        view.setEnabled(false);
        view.setClickable(false);
        new CoinDropService().sendCoinDrop(coinDrop.getProductId(), roomId, new Callback<CoinDropSendResultDTO>() {
            @Override
            public void onSuccess(CoinDropSendResultDTO dto) {
                // The returned balance replaces the stored one rather than being added to it.
                long balance = dto.getBalance();
                view.setEnabled(true);
                view.setClickable(true);
                // Kept so queryRefundInfo and onRefundCoinEvent can match this packet.
                packetId = dto.getPacketId();
                LiveUser liveUser = LiveUserManager.getCurrentUser();
                liveUser.setBalance(BigDecimal.valueOf(balance));
                LiveUserDao.getInstance().save(liveUser);
                GreenrobotEventBus.getInstance().post(new CoinBalanceEvent(balance));
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                //gift data statistics event
                GiftEvents.reportSendGiftClick(0, coinDrop.getProductId(), "coin drop", 1);
            }

            @Override
            public void onError(ApiError error) {
                view.setEnabled(true);
                view.setClickable(true);
                // Codes are checked in order: "rp_not_found" closes the dialog and reloads drops,
                // "rp_balance_insufficient" offers a buy-coin dialog, and otherwise the error's
                // message is shown, or a generic toast when it is empty. error must be non-null,
                // since getCode is read first.
                if (TextUtils.equals(error.getCode(), "rp_not_found")) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    new CoinDropService().loadCoinDrops();
                } else if (TextUtils.equals(error.getCode(), "rp_balance_insufficient")) {
                    DialogUtils.showConfirmDialog(view.getContext(),
                        view.getContext().getString(R.string.no_coin_tips_title),
                        view.getContext().getString(R.string.no_coin_tips),
                        view.getContext().getString(R.string.cancel),
                        view.getContext().getString(R.string.buy_coin),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GreenrobotEventBus.getInstance().post(new BuyCoinEvent());
                            }
                        }
                    );
                } else if (!TextUtils.isEmpty(error.getMessage())){
                    DialogUtils.showInfoDialog(view.getContext(), error.getTitle(), error.getMessage(),
                        null);
                } else {
                    Toast.makeText(view.getContext(), com.talnenia.lively.language.R.string.error_occurred, Toast.LENGTH_SHORT).show();
                }

                //gift data statistics event
                GiftEvents.reportSendGiftClick(0, coinDrop.getProductId(), "coin drop", 0);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefundCoinEvent(CoinRefundEvent event) {
        MusLogger.info("SendCoinDrop", "onRefundCoinsEvent:" + event);
        // All three must hold: a positive amount, the current user, and the packet this sender
        // sent. Example: 50 held and a refund of 30 stores and posts 80.
        if (event.refundAmount > 0 && LiveUserManager.getCurrentUserId() == event.userId && event.packetId == packetId) {
            long preAmount = LiveUserManager.getCurrentUser().getBalance().longValue();
            long curAmount = preAmount + event.refundAmount;
            LiveUser liveUser = LiveUserManager.getCurrentUser();
            liveUser.setBalance(BigDecimal.valueOf(curAmount));
            LiveUserDao.getInstance().save(liveUser);
            // Resetting to -1 stops a repeated event for the same packet from crediting twice.
            packetId = -1;
            GreenrobotEventBus.getInstance().post(new CoinBalanceEvent(curAmount));
        }
    }

    public void queryRefundInfo() {
        if (packetId > 0) {
            new CoinDropService().refundCoinDrop(packetId, new Callback<CoinDropRefundDTO>() {
                @Override
                public void onSuccess(CoinDropRefundDTO dto) {
                    MusLogger.debug("SendCoinDrop", "queryRefundInfo:" + dto);
                    // Rechecked because packetId may have been reset to -1 while the request was
                    // in flight.
                    if (packetId > 0) {
                        // The event carries this packet's id and the current user, the values
                        // onRefundCoinEvent matches on.
                        GreenrobotEventBus.getInstance().post(new CoinRefundEvent(dto.getGrabCount(), dto.getRefundAmount(), packetId, LiveUserManager.getCurrentUserId()));
                        packetId = -1;
                    }
                }

                @Override
                public void onError(ApiError error) {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTopicsRegistered(SubscriptionUpdate event) {
        MusLogger.debug("SendCoinDrop", "onEventTopicsRegistered: queryRefundInfo");
        queryRefundInfo();
    }

    public void onAttach() {
        MusLogger.debug("SendCoinDrop", "onAttach");
        EventBusUtils.register(this);
    }

    public void onDetach() {
        MusLogger.debug("SendCoinDrop", "onDetach");
        EventBusUtils.unregister(this);
    }
}
