/*
 * Runs coin purchases through the in-app billing helper as one shared instance. init sets up the
 * helper, and once setup succeeds it queries the inventory. The query fills the product list and
 * sends any owned purchase carrying this install's payload prefix to the server for verification.
 * purchase first creates a server order, then launches the billing flow with a payload of prefix,
 * random id and order id; the finished purchase is verified with the server and consumed on an
 * accepted status. Each step reports to one PaymentListener with an action code, and destroy
 * clears the listener and disposes the helper.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnenia.lively.livepay.R;
import com.talnenia.lively.livepay.util.IabHelper;
import com.talnenia.lively.livepay.util.IabInventory;
import com.talnenia.lively.livepay.util.IabResult;
import com.talnenia.lively.livepay.util.Purchase;
import com.talnenia.lively.livepay.util.SkuDetails;
import com.talnenia.lively.service.cloundapi.NewServerApi;
import com.talnenia.lively.service.cloundapi.ServerApi;
import com.talnenia.lively.service.dto.TransactionReceiptResult;
import com.talnenia.musically.network.download.LockedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.reflect.TypeToken;
import net.torberen.mus.dto.ResponseDTO;

public class PaymentManager {
    private static final String TAG = "PayModule";

    /**
     * Created eagerly, so every caller shares the same listener, helper, product list and pending
     * purchases. A later init replaces the listener and helper for all of them.
     */
    private static PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    /** 商品列表 */
    public static final String[] PRODUCT_IDS = {"com.talnenia.musical.iap.coins.v1.100", "com.talnenia.musical.iap.coins.v1.500",
            "com.talnenia.musical.iap.coins.v1.2000", "com.talnenia.musical.iap.coins.new.5000",
            "com.talnenia.musical.iap.coins.new.10000"};

    private PaymentListener listener;
    /**
     * Refilled by each successful inventory query in PRODUCT_IDS order, skipping SKUs that have no
     * details. getProducts returns this same list.
     */
    private List<SkuDetails> products = new ArrayList<>();

    /**
     * Must run before purchase, because it sets the listener and the payload prefix that purchase
     * writes and isValidPurchase checks. Without a prefix, equals against null is false and every
     * purchase counts as invalid. Setup is asynchronous: SETUP_RESULT arrives later, followed by
     * the inventory query.
     */
    public void init(Context context, PaymentListener paymentListener) {
        listener = paymentListener;
        // The prefix depends on whoever is signed in at this moment, so a purchase made under
        // another user fails isValidPurchase.
        payloadPrefix = buildPayloadPrefix(context);
        String base64EncodedPublicKey = context.getString(R.string.iap_publickey);


        /**
         * Create the helper, passing it our context and the public key to verify signatures with
         */
        MusLogger.debug(TAG, "Creating IAB helper.");
        iabHelper = new IabHelper(context, base64EncodedPublicKey);

        // disable debug logging
        iabHelper.enableDebugLogging(false);

        // Start setup; the listener is called once setup completes.
        MusLogger.debug(TAG, "Starting setup.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                MusLogger.debug(TAG, "Setup finished.");

                // A failed setup reports SETUP_RESULT as an error and skips the inventory query.
                if (!result.isSuccess()) {
                    MusLogger.errorCaller("Problem setting up in-app billing: %s", result);
                    if (listener != null)
                        listener.onError(SETUP_RESULT, "", result.getMessage());
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;


                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                MusLogger.debug(TAG, "Setup successful. Querying inventory.");
                if (listener != null)
                    listener.onResult(SETUP_RESULT, null);
                queryInventory();
            }
        });

    }

    /**
     * Posts to the order endpoint and expects a response that wraps the new order id.
     */
    private void createOrder(RequestCallback<ResponseDTO<Long>> callback) {
        ApiClient.getInstance().createRequest(NewServerApi.CREATE_ORDER, new TypeToken<ResponseDTO<Long>>() {
        }.getType(), callback).execute();
    }


    /**
     * Does nothing before init or after destroy, when the helper is null. An exception thrown
     * while starting the query is reported as a QUERY_RESULT error.
     */
    public void queryInventory() {
        try {
            if (iabHelper != null) {
                List<String> skuList = Arrays.asList(PRODUCT_IDS);
                iabHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(QUERY_RESULT, "", e.getMessage());
            }
        }
    }


    /**
     * Called when consumption is complete:
     */
    IabHelper.OnConsumeFinishedListener consumeListener
            = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(com.talnenia.lively.livepay.util.Purchase purchase, IabResult result) {
            MusLogger.debug(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // The purchase is removed from purchased only on success. A failed consume leaves it
            // pending, so a later failed order creation reports under VERIFY_RESULT.
            if (iabHelper != null) {
                if (result.isSuccess()) {
                    purchased.remove(purchase);
                    MusLogger.debug(TAG, "Consumption successful. Provisioning.");
                } else {
                    MusLogger.errorCaller("Error while consuming: %s", result);
                }


                MusLogger.debug(TAG, "End consumption flow.");
            }
        }
    };


    IabHelper.QueryInventoryFinishedListener inventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, IabInventory inventory) {
            MusLogger.debug(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                if (listener != null) {
                    listener.onError(QUERY_RESULT, "", result.getMessage());
                }
                return;
            }

            MusLogger.debug(TAG, "Query inventory was successful.");

            // Products are reported before pending purchases are checked, so the listener gets
            // QUERY_RESULT even when a verification follows.
            products.clear();
            for (String sku : PRODUCT_IDS) {
                SkuDetails product = inventory.getSkuDetails(sku);
                if (product != null) {
                    products.add(product);
                }
            }
            if (listener != null) {
                listener.onResult(QUERY_RESULT, null);
            }

            // 查询是否有完成交易未处理
            purchased.clear();
            for (String sku : PRODUCT_IDS) {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && isValidPurchase(purchase)) {
                    purchased.add(purchase);
                    MusLogger.debug(TAG, "product:%s 已购买但未消费, 需完成与服务端的校验流程", purchase.getPackageName());
                    verifyPurchase(purchase);
                }
            }

            MusLogger.debug(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Holds owned purchases from the inventory query that still await consumption. Its size
     * decides how an order-creation failure is reported.
     */
    private Set<Purchase> purchased = new LinkedHashSet<>();

    /**
     * The request is built before the payload is checked. A payload missing the transaction id in
     * its second field or the order id in its third reports an empty VERIFY_RESULT error and is
     * never sent. For example, payload "p,u-1,42" sets transaction id "u-1" and order id 42 on the
     * purchase, which becomes the request body.
     */
    private void verifyPurchase(Purchase purchase) {
        JsonRequest request = ApiClient.getInstance().createRequest(ServerApi.VERIFY_IAP, new TypeToken<ResponseDTO<
                TransactionReceiptResult>>() {
        }.getType(), new RequestCallback<ResponseDTO<TransactionReceiptResult>>() {
            @Override
            public void onSuccess(ResponseDTO<TransactionReceiptResult> purchaseSuccessDTO) {
                if (purchaseSuccessDTO.isSuccess()) {
                    TransactionReceiptResult data = purchaseSuccessDTO.getResult();
                    if (data != null) {
                        // Statuses 200 and 502 consume the purchase and then report the data. 501
                        // reports it without consuming, and 500 reports an error and stops. Any
                        // other status also reports the data. A successful response with no data
                        // reports nothing.
                        switch (data.getStatus()) {
                            case 200:
                            case 502:
                                // 消费该交易
                                try {
                                    if (iabHelper != null)
                                        iabHelper.consumeAsync(purchase, consumeListener);
                                } catch (IabHelper.IabAsyncInProgressException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 501:
                                break;
                            case 500:
                                if (listener != null) {
                                    listener.onError(VERIFY_RESULT, "", data.toString());
                                }
                                return;
                        }
                        if (listener != null) {
                            listener.onResult(VERIFY_RESULT, data);
                        }
                    }
                } else {
                    // A response marked unsuccessful reports its error title and message under
                    // VERIFY_RESULT.
                    if (listener != null) {
                        listener.onError(VERIFY_RESULT, purchaseSuccessDTO.getErrorTitle(), purchaseSuccessDTO.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onError(VERIFY_RESULT, "", throwable.toString());

            }
        });
        long orderId = parseOrderId(purchase.getDeveloperPayload());
        String transactionId = parseTransactionId(purchase.getDeveloperPayload());
        if (orderId < 0 || StringUtils2.isBlank(transactionId)) {
            // 无订单ID
            if (listener != null) {
                listener.onError(VERIFY_RESULT, "", "");
            }
            return;
        }
        purchase.setTransactionId(transactionId);
        purchase.setInnerOrderId(orderId);
        request.setBody(purchase);
        request.execute();

    }

    /**
     * Calls onStart, then creates a server order. The billing flow starts only when the response
     * succeeds with an order id, and that id goes into the payload so verifyPurchase can read it
     * back.
     */
    public void purchase(SkuDetails product, Activity activity) {

        OrderCallback orderCallback = new OrderCallback() {
            @Override
            public void onOrderCreated(long id) {
                MusLogger.debug(TAG, "Launching purchase flow for coins.");

                if (iabHelper == null) {
                    MusLogger.debug(TAG, "onOrderCreated: mHelper is null");
                    return;
                }

                // If the helper is null or disposed, the server order exists but no billing flow
                // is launched.
                if (iabHelper.isDisposed()) {
                    MusLogger.debug(TAG, "onOrderCreated: mHelper.isDisposed");

                    return;
                }
                // The payload joins three fields with commas: the prefix, a random UUID that later
                // serves as the transaction id, and the order id. Order 42, for example, gives
                // "prefix,uuid,42". parseTransactionId and parseOrderId read fields 1 and 2 back.
                String payload = payloadPrefix + "," + UUID.randomUUID().toString() + "," + String.valueOf(id);
                try {
                    // RC_REQUEST marks the activity result that onActivityResult2 must pass to the
                    // helper, which then calls purchaseListener.
                    iabHelper.launchPurchaseFlow(activity, product.getSku(),
                            RC_REQUEST, purchaseListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        };
        RequestCallback<ResponseDTO<Long>> orderIdCallback = new RequestCallback<ResponseDTO<Long>>() {

            @Override
            public void onSuccess(ResponseDTO<Long> orderIdDTOResponseDTO) {

                if (orderIdDTOResponseDTO != null) {
                    if (orderIdDTOResponseDTO.isSuccess() && orderIdDTOResponseDTO.getResult() != null) {
                        if (listener != null) {
                            listener.onResult(CREATE_ORDER_RESULT, null);
                        }
                        orderCallback.onOrderCreated(orderIdDTOResponseDTO.getResult());
                    } else {
                        // Error code "423" is compared as a string and reported as
                        // CREATE_ORDER_LOCKED. Other failures report VERIFY_RESULT when pending
                        // purchases exist, and otherwise CREATE_ORDER_RESULT with the server
                        // message, or the generic failure text when that message is blank.
                        if (!"423".equals(orderIdDTOResponseDTO.getErrorCode())) {
                            if (listener != null) {
                                // 检测是否存在未处理交易, 有则告知用户存在未处理交易
                                if (purchased.size() > 0) {
                                    listener.onError(VERIFY_RESULT, orderIdDTOResponseDTO.getErrorTitle(), orderIdDTOResponseDTO.getErrorMsg());
                                } else {
                                    if (StringUtils2.isBlank(orderIdDTOResponseDTO.getErrorMsg())) {
                                        listener.onError(CREATE_ORDER_RESULT, orderIdDTOResponseDTO.getErrorTitle(), EnvironmentConfig.getResources().getString(R.string.buy_fail));
                                    } else {
                                        listener.onError(CREATE_ORDER_RESULT, orderIdDTOResponseDTO.getErrorTitle(), orderIdDTOResponseDTO.getErrorMsg());
                                    }
                                }
                            }
                        } else {
                            if (listener == null) {
                                return;
                            }
                            // 只有423的时候
                            listener.onError(CREATE_ORDER_LOCKED, "", "'");
                        }
                    }
                }

            }


            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    // Thrown errors split the same way: a LockedException becomes
                    // CREATE_ORDER_LOCKED with its message as the title, and anything else becomes
                    // the generic failure text.
                    if (throwable instanceof LockedException) {
                        listener.onError(CREATE_ORDER_LOCKED, throwable.getMessage(), "");
                    } else {
                        listener.onError(CREATE_ORDER_RESULT, "", EnvironmentConfig.getResources().getString(R.string.buy_fail));
                    }
                }
            }
        };

        if (listener != null)
            listener.onStart();
        createOrder(orderIdCallback);
    }


    /**
     * Called when purchase is complete:
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, com.talnenia.lively.livepay.util.Purchase purchase) {
            MusLogger.debug(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            // A failed billing result reports PURCHASE_RESULT as an error, and the purchase is not
            // verified.
            if (result.isFailure()) {
                if (listener != null) {
                    listener.onError(PURCHASE_RESULT, "", result.toString());
                }
                return;
            }

            // A purchase whose payload prefix does not match is dropped without any listener call.
            if (!isValidPurchase(purchase)) {
                // 不做处理
                return;
            }
            if (listener != null) {
                listener.onResult(PURCHASE_RESULT, null);
            }
            MusLogger.debug(TAG, "Purchase successful.");

            // verify purchase
            verifyPurchase(purchase);

        }
    };

    /**
     * Compares the first comma-separated payload field with the current prefix. "123,abc,42", for
     * example, is valid only when payloadPrefix is "123".
     */
    boolean isValidPurchase(com.talnenia.lively.livepay.util.Purchase purchase) {
        String[] split = purchase.getDeveloperPayload().split(",");
        return split.length > 0 && split[0].equals(payloadPrefix);
    }

    /**
     * Hashes the user id and package name joined as one string; user 7 with package "a.b" hashes
     * the text "7a.b". The result is the hash code in decimal and may be negative.
     */
    private static String buildPayloadPrefix(Context context) {

        String packageName = context.getPackageName();
        long currentUserId = UserPrefs.getInstance().getCurrentUserId();
        int hashCode = (currentUserId + packageName).hashCode();
        return String.valueOf(hashCode);
    }

    private static String parseTransactionId(String developerPayload) {
        String[] split = developerPayload.split(",");
        // Fewer than two fields give an empty id, which verifyPurchase treats as missing.
        return split.length > 1 ? split[1] : "";
    }

    private static long parseOrderId(String developerPayload) {
        String[] split = developerPayload.split(",");
        // Fewer than three fields give -1, which verifyPurchase treats as missing. -1 is also the
        // default passed when parsing the third field.
        return split.length > 2 ? StringUtils2.toLong(split[2], -1l) : -1;
    }

    IabHelper iabHelper;

    /**
     * Returns true only when a live helper handled this result; otherwise the caller's own
     * handling applies.
     */
    public boolean onActivityResult2(int requestCode, int resultCode, Intent data) {
        MusLogger.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            MusLogger.debug(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
        return false;
    }

    /**
     * Returns the stored list itself, which changes whenever an inventory query succeeds.
     */
    public List<SkuDetails> getProducts() {
        return products;
    }

    /**
     * Disposes of the billing helper.
     */
    public void destroy() {
        // With listener and helper set to null, pending callbacks hit their null checks and skip
        // their work. An exception from dispose is only printed.
        try {
            MusLogger.debug(TAG, "Destroying helper.");
            listener = null;
            if (iabHelper != null) {
                iabHelper.dispose();
                iabHelper = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static final int RC_REQUEST = 10010;

    /**
     * Each onResult and onError call carries an action code. The value passed to onResult is the
     * TransactionReceiptResult for VERIFY_RESULT and null for every other code.
     */
    public interface PaymentListener {
        void onStart();

        void onResult(int action, Object value);

        void onError(int action, String title, String msg);
    }

    /**
     * Used inside purchase to launch the billing flow once the server returns an order id.
     */
    public interface OrderCallback {
        void onOrderCreated(long id);
    }

    /**
     * Null until init runs. It is written as the first payload field and checked by
     * isValidPurchase.
     */
    private String payloadPrefix;


    /**
     * Action codes telling the listener which step reported: setup, inventory query, billing flow
     * or server verification.
     */
    public static final int SETUP_RESULT = 0x10;
    public static final int QUERY_RESULT = 0x11;
    public static final int PURCHASE_RESULT = 0x12;
    public static final int VERIFY_RESULT = 0x13;

    /**
     * Order-creation codes. CREATE_ORDER_LOCKED is reported for a "423" error code or a
     * LockedException.
     */
    public static final int CREATE_ORDER_RESULT = 20;
    public static final int CREATE_ORDER_LOCKED = 21;

}
