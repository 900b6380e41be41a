/*
 * Builds and sends statistics events for gifting and buying: gift and coin clicks, purchase popup
 * buttons, product queries and clicks, a digits verification result and a survey submit. Each
 * method creates one event, adds its required params, adds optional text params only when present,
 * and sends it.
 */
package app.media;

import android.text.TextUtils;

import com.talnenia.lively.stats.event.SEvent;
import com.talnenia.lively.stats.event.SUserEvent;

public class GiftEvents {
    /**
     * scm is added only when non-blank; the gift id and the rich-enough flag are always sent, the
     * flag under the key result.
     */
    public static void reportSendGiftClick(int sceneId, long giftId, String scm, int isMpRichEnough) {
        SUserEvent sUserEvent = new SUserEvent("lively_USER_CLICK", "click_send_gift", sceneId);
        if (StringUtils2.isNotBlank(scm)) {
            sUserEvent.addParam("scm", scm);
        }
        sUserEvent.addParam("gift_id", giftId);
        sUserEvent.addParam("result", isMpRichEnough);
        sUserEvent.send();
    }

    public static void reportVerifyDigitsResult(String subType, boolean result, String reason) {
        // result is set at construction; type is optional, and reason is attached only for a
        // failed result, so a reason passed with true is dropped.
        SEvent sEvent = new SUserEvent("lively_SYS_RESPONSE", "verify_digits_result").addParam("result", result);
        if (StringUtils2.isNotBlank(subType)) {
            sEvent.addParam("type", subType);
        }
        if (!result && StringUtils2.isNotBlank(reason)) {
            sEvent.addParam("reason", reason);
        }
        sEvent.send();
    }

    public static void reportProductionClick(String productionId, int result, String reason) {
        SUserEvent event = new SUserEvent("lively_USER_CLICK", "click_production");
        // The sku param is always added, even when productionId is null or blank; reason follows
        // only when non-blank.
        event.addParam("sku", productionId);
        event.addParam("result", result);
        if (StringUtils2.isNotBlank(reason)) {
            event.addParam("reason", reason);
        }
        event.send();
    }

    public static void reportQueryProduction(int result, String reason) {
        SUserEvent event = new SUserEvent("lively_USER_CLICK", "query_production");
        event.addParam("result", result);
        if (StringUtils2.isNotBlank(reason)) {
            event.addParam("reason", reason);
        }
        event.send();
    }

    /**
     * The boolean is sent as 1 or 0 rather than as true or false.
     */
    public static void reportPopupVerify(boolean hasVerifyDigits) {
        new SUserEvent("lively_SYS_RESPONSE", "popup_verify")
                .addParam("result", hasVerifyDigits ? 1 : 0)
                .send();
    }

    public static void reportGiftClick() {
        new SUserEvent("lively_USER_CLICK", "click_gift").send();
    }

    public static void reportBuyCoinsClick() {
        new SUserEvent("lively_USER_CLICK", "click_buy_coins").send();
    }

    public static void reportPopupCancelClick() {
        new SUserEvent("lively_USER_CLICK", "click_popup_cancel").send();
    }

    public static void reportPopupBuyClick() {
        new SUserEvent("lively_USER_CLICK", "click_popup_buy").send();
    }

    public static void reportSurveySubmit(String type, String otherReason, String paymentMethod) {
        SUserEvent userEvent = new SUserEvent("lively_USER_CLICK", "submit_survey");

        // TextUtils.isEmpty skips only null or zero-length strings, so whitespace-only values are
        // still sent; each of the three fields is checked on its own.
        if (!TextUtils.isEmpty(type)) {
            userEvent.addParam("choice", type);
        }

        if (!TextUtils.isEmpty(otherReason)) {
            userEvent.addParam("other_reason", otherReason);
        }

        if (!TextUtils.isEmpty(paymentMethod)) {
            userEvent.addParam("payment_method", paymentMethod);
        }

        userEvent.send();
    }
}
