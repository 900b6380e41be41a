package app.media;

import android.text.TextUtils;

import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SUserEvent;

public class GiftEvents {
    /**
     * isMpRichEnough is sent as given under result; scm is left out when blank.
     */
    public static void reportSendGiftClick(int sceneId, long giftId, String scm, int isMpRichEnough) {
        SUserEvent sUserEvent = new SUserEvent("lively_USER_CLICK", "click_send_gift", sceneId);
        if (StringUtils2.isNotBlank(scm)) {
            sUserEvent.a("scm", scm);
        }
        sUserEvent.a("gift_id", giftId);
        sUserEvent.a("result", isMpRichEnough);
        sUserEvent.e();
    }

    public static void reportVerifyDigitsResult(String subType, boolean result, String reason) {
        SEvent sEvent = new SUserEvent("lively_SYS_RESPONSE", "verify_digits_result").a("result", result);
        // subType goes under type only when not blank.
        if (StringUtils2.isNotBlank(subType)) {
            sEvent.a("type", subType);
        }
        // reason is attached only for a failed result, and only when not blank.
        if (!result && StringUtils2.isNotBlank(reason)) {
            sEvent.a("reason", reason);
        }
        sEvent.e();
    }

    /**
     * sku and result are always attached; reason only when not blank.
     */
    public static void reportProductionClick(String productionId, int result, String reason) {
        SUserEvent event = new SUserEvent("lively_USER_CLICK", "click_production");
        event.a("sku", productionId);
        event.a("result", result);
        if (StringUtils2.isNotBlank(reason)) {
            event.a("reason", reason);
        }
        event.e();
    }

    public static void reportQueryProduction(int result, String reason) {
        SUserEvent event = new SUserEvent("lively_USER_CLICK", "query_production");
        event.a("result", result);
        if (StringUtils2.isNotBlank(reason)) {
            event.a("reason", reason);
        }
        event.e();
    }

    /**
     * The boolean is sent as 1 or 0.
     */
    public static void reportPopupVerify(boolean hasVerifyDigits) {
        new SUserEvent("lively_SYS_RESPONSE", "popup_verify")
                .a("result", hasVerifyDigits ? 1 : 0)
                .e();
    }

    public static void reportGiftClick() {
        new SUserEvent("lively_USER_CLICK", "click_gift").e();
    }

    public static void reportBuyCoinsClick() {
        new SUserEvent("lively_USER_CLICK", "click_buy_coins").e();
    }

    public static void reportPopupCancelClick() {
        new SUserEvent("lively_USER_CLICK", "click_popup_cancel").e();
    }

    public static void reportPopupBuyClick() {
        new SUserEvent("lively_USER_CLICK", "click_popup_buy").e();
    }

    /**
     * Each survey field is left out when null or empty; with all three empty the event carries no
     * fields.
     */
    public static void reportSurveySubmit(String type, String otherReason, String paymentMethod) {
        SUserEvent userEvent = new SUserEvent("lively_USER_CLICK", "submit_survey");

        if (!TextUtils.isEmpty(type)) {
            userEvent.a("choice", type);
        }

        if (!TextUtils.isEmpty(otherReason)) {
            userEvent.a("other_reason", otherReason);
        }

        if (!TextUtils.isEmpty(paymentMethod)) {
            userEvent.a("payment_method", paymentMethod);
        }

        userEvent.e();
    }
}
