package com.talnenia.musically.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnenia.lively.coins.view.BuyCoinsInLiveActivity;
import com.talnenia.lively.coins.view.BuyCoinsInSettingActivity;
import com.talnenia.lively.livepay.util.IabHelper;
import com.talnenia.lively.livepay.util.IabResult;
import com.talnenia.lively.livepay.util.Purchase;
import com.talnenia.lively.room.audience.view.AudienceActivity;
import com.talnenia.lively.service.dto.Balance;
import com.talnenia.lively.service.dto.CoinDropGrabDTO;
import com.talnenia.lively.service.storage.domain.CoinDropGrabBean;
import com.talnenia.musically.AppTestSupport;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.MainShowActivity;
import com.talnenia.musically.activity.SettingActivity;
import com.talnenia.musically.activity.TopContributorsActivity;
import com.talnenia.musically.common.utils.ContextUtils;
import com.talnenia.musically.musservice.domain.User;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.media.ApiError;
import app.media.Callback;
import app.media.CoinDropPresenter;
import app.media.GiftService;
import app.media.AppNavigator;
import app.media.PaymentManager;

/** Buying coins goes to billing (a stand-in that answers unpaid); gifts cost coins and feed the contributor board. */
@RunWith(RobolectricTestRunner.class)
public class CoinsAndGiftsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void myCoinsOpensTheCoinShopAndBillingAnswersUnavailable() throws Exception {
        AppTestSupport.logIn("j38_buyer");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.my_coins_container).performClick();
        Intent shop = shadowOf(settings).getNextStartedActivity();
        assertEquals(BuyCoinsInSettingActivity.class.getName(), shop.getComponent().getClassName());

        final Activity coins = Robolectric.buildActivity(BuyCoinsInSettingActivity.class, shop).setup().get();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Billing service unavailable"));
        assertEquals(View.GONE, coins.findViewById(com.talnenia.lively.R.id.live_buy_coins_loading).getVisibility());
        RecyclerView products = (RecyclerView) coins.findViewById(com.talnenia.lively.R.id.live_buy_coins_list);
        assertEquals(0, products.getAdapter().getItemCount());
    }

    @Test
    public void aViewerWithoutCoinsGoesFromTheRoomsCoinDropToTheCoinStore() throws Exception {
        JsonObject live = WatchLiveTest.goLive("j38_drop_host", "Drop_show");
        WatchLiveTest.enterAs("j38_no_coins");
        final AudienceActivity room = WatchLiveTest.openRoom(live);
        room.findViewById(com.talnenia.lively.R.id.live_audience_coin_drop).performClick();
        final Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(com.talnenia.livegift.R.id.layout_coins_drop).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] store = new Intent[1];
        AppTestSupport.idleUntil(() -> (store[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(BuyCoinsInLiveActivity.class.getName(), store[0].getComponent().getClassName());
    }

    @After
    public void leaveRooms() throws Exception {
        new WatchLiveTest().leaveRooms();
    }

    @Test
    public void aGiftWithoutCoinsIsRefusedAndTheContributorBoardStaysEmpty() throws Exception {
        JsonObject live = WatchLiveTest.goLive("j38_host", "Gift_show");
        final User host = AppTestSupport.logIn("j38_host");
        AppTestSupport.logIn("j38_fan");
        final ApiError[] refused = new ApiError[1];
        new GiftService().sendGiftForLiveRoom(live.getAsJsonObject("user").get("id").getAsLong(), 1, 1, new Callback<Balance>() {
            @Override
            public void onSuccess(Balance result) {
            }

            @Override
            public void onError(ApiError error) {
                refused[0] = error;
            }
        });
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused[0] != null;
            }
        });
        assertTrue(String.valueOf(refused[0]), String.valueOf(refused[0]).contains("Not enough coins"));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openTopContributors(from, host);
        Intent board = shadowOf(from).getNextStartedActivity();
        final TopContributorsActivity contributors = Robolectric.buildActivity(TopContributorsActivity.class, board).setup().get();
        final Field loading = TopContributorsActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !loading.getBoolean(contributors);
            }
        });
        assertEquals(host.getNickName(), ((TextView) contributors.findViewById(R.id.tx_title)).getText().toString());
        RecyclerView list = (RecyclerView) contributors.findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }
    @Test
    public void theHostsTopContributorsListEveryGiver() throws Exception {
        JsonObject live = WatchLiveTest.goLive("j38_star", "Top_show");
        final long hostId = live.getAsJsonObject("user").get("id").getAsLong();
        final User host = AppTestSupport.logIn("j38_star");
        for (String fan : new String[]{"j38_small_fan", "j38_big_fan"}) {
            AppTestSupport.logIn(fan);
            seedCoins(50);
            final boolean[] sent = new boolean[1];
            new GiftService().sendGiftForLiveRoom(hostId, fan.startsWith("j38_big") ? 3 : 2, 1, new Callback<Balance>() {
                @Override
                public void onSuccess(Balance result) {
                    sent[0] = true;
                }
            });
            AppTestSupport.idleUntil(() -> sent[0]);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppNavigator.openTopContributors(from, host);
        TopContributorsActivity contributors = Robolectric.buildActivity(TopContributorsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) contributors.findViewById(R.id.recycler);
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 2);
        // laid out at phone size, the rows one under the other name the givers, most coins first
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        String[] givers = new String[2];
        for (int i = 0; i < givers.length; i++) {
            givers[i] = ((TextView) list.getChildAt(i).findViewById(R.id.tv_live_anchor)).getText().toString();
        }
        assertEquals("j38_big_fan", givers[0]);
        assertEquals("j38_small_fan", givers[1]);

        // the host's Me tab wires the top contributors' strip (fans without a picture show the default one)
        AppTestSupport.logIn("j38_star");
        AppNavigator.openMainShow(RuntimeEnvironment.getApplication());
        MainShowActivity main = Robolectric.buildActivity(MainShowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.board_list) != null
                && main.findViewById(R.id.board_list).hasOnClickListeners());
        // the strip shows the givers' icons, square
        View icon = main.findViewById(R.id.board_list).findViewById(com.talnenia.liveinterface.R.id.img_first);
        assertTrue(icon.getHeight() > 0 && icon.getWidth() == icon.getHeight());
    }

    @Test
    public void aPurchaseNotPaidOrNotMadeForThisAccountCreditsNothing() throws Exception {
        AppTestSupport.logIn("j38_unpaid");
        final Activity coins = Robolectric.buildActivity(BuyCoinsInSettingActivity.class).setup().get();
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog setupAlert = ShadowDialog.getLatestDialog();
        setupAlert.dismiss();
        Field field = PaymentManager.class.getDeclaredField("purchaseListener");
        field.setAccessible(true);
        IabHelper.OnIabPurchaseFinishedListener billing =
                (IabHelper.OnIabPurchaseFinishedListener) field.get(PaymentManager.getInstance());

        // the billing service answers that the purchase was not paid
        billing.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "not paid"), null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != setupAlert && alert.isShowing());
        String said = textsOf(alert.getWindow().getDecorView());
        assertTrue(said, said.contains("Buy fail"));
        alert.dismiss();

        // a paid purchase whose payload was made for another account is not taken to the server
        Purchase foreign = new Purchase("inapp", "{\"productId\":\"" + PaymentManager.PRODUCT_IDS[0]
                + "\",\"developerPayload\":\"-1,other,77\",\"purchaseToken\":\"t\"}", "sig");
        billing.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "paid"), foreign);
        assertEquals(View.GONE, coins.findViewById(com.talnenia.lively.R.id.live_buy_coins_loading).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() == alert);
    }

    /** Gives the logged-in user coins on the stand-in (buying stays unpaid). */
    static void seedCoins(long coins) throws Exception {
        WatchLiveTest.broadcaster(ContextUtils.getSessionCookie(), "POST", "/stand-in/coins?coins=" + coins);
    }

    /** All the words a view tree shows. */
    private static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void aCoinDropResultStillClosesWithGotItAfterTheScreenIsRecreated() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CoinDropPresenter presenter = new CoinDropPresenter();
        presenter.attach(host.get().getSupportFragmentManager());
        CoinDropGrabDTO won = new CoinDropGrabDTO();
        won.setAmount(5);
        presenter.showResult(new CoinDropGrabBean(won));
        host.get().getSupportFragmentManager().executePendingTransactions();
        presenter.detach();
        host.recreate();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        fragments.findFragmentByTag("coin_result").getView()
                .findViewById(com.talnenia.lively.R.id.coin_drop_got_it).performClick();
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("coin_result"));
    }
}
