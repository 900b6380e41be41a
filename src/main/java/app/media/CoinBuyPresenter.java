/*
 * Connects the coin purchase screen to PaymentManager. init registers a listener, queryInventory
 * and purchase start requests, and the listener turns integer result codes into view updates,
 * stored balance changes and GiftEvents reports. selectedProduct remembers the last product passed
 * to purchase, so later results and errors can report its SKU. Every listener callback first
 * checks view.isActive and does nothing once the view is inactive.
 */
package app.media;

import com.talnenia.lively.livepay.util.SkuDetails;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.talnenia.lively.R;
import com.talnenia.lively.service.dto.TransactionReceiptResult;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.math.BigDecimal;

public class CoinBuyPresenter implements CoinBuyActions {
    private CoinBuyView view;
    private Context context;
    private SkuDetails selectedProduct;
    
    public CoinBuyPresenter(CoinBuyView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void purchase(Activity activity, SkuDetails product) {
        // Stored before the request so the listener can report this SKU when the result arrives.
        this.selectedProduct = product;
        PaymentManager.getInstance().purchase(product, activity);
    }

    @Override
    public void init(Context context) {
        // Uses the argument rather than the constructor's context, which is kept only for dialogs.
        PaymentManager.getInstance().init(context, purchaseListener);
    }

    @Override
    public void queryInventory() {
        // When the view is inactive this does nothing: no loading indicator and no query.
        if (view.isActive()) {
            view.showLoading(true);
            PaymentManager.getInstance().queryInventory();
        }
    }

    @Override
    public void destroy() {
        PaymentManager.getInstance().destroy();
    }

    private PaymentManager.PaymentListener purchaseListener = new PaymentManager.PaymentListener() {
        @Override
        public void onResult(int resultCode, Object resultData) {
            if (!view.isActive()) {
                return;
            }

            if (resultCode == 17) {
                view.showProducts(PaymentManager.getInstance().getProducts());
                GiftEvents.reportQueryProduction(0, "");

            } else if (resultCode == 19) {
                view.showLoading(false);
                // A code 19 result without a TransactionReceiptResult only hides the loading
                // indicator.
                if (resultData != null && resultData instanceof TransactionReceiptResult) {
                    TransactionReceiptResult result = (TransactionReceiptResult) resultData;
                    LiveUser user = LiveUserManager.getCurrentUser();
                    if (user != null) {
                        // The returned coin balance overwrites the stored user's coins and is
                        // saved, so the local user and the view show the same value.
                        user.setCoins(BigDecimal.valueOf(result.getAccountAmount().getCoinsBalance()));
                        LiveUserDao.getInstance().save(user);
                    }

                    view.showCoinBalance(result.getAccountAmount().getCoinsBalance());
                    // Purchasing is disabled after a receipt arrives; only the error branch below
                    // enables it again.
                    view.setPurchaseEnabled(false);

                    if (selectedProduct != null) {
                        GiftEvents.reportProductionClick(selectedProduct.getSku(), 0, "");
                        PurchaseDispatcher.getInstance().buyCoins(selectedProduct.getSku());
                    }
                }
            } else if (resultCode == 18) {
                view.showLoading(true);
            } else if (resultCode == 20) {
                view.showLoading(false);
            }
        }

        @Override
        public void onError(int resultCode, String title, String errorDesc) {
            if (!view.isActive()) {
                return;
            }

            view.showLoading(false);
            // Codes 16, 17 and 20 show the given title and text. Code 18 shows the generic failure
            // string. Code 21 shows nothing and leaves the purchase state alone. Any other code
            // re-enables purchasing without a dialog; for example, code 22 only calls
            // setPurchaseEnabled(true).
            if (resultCode == 16
                    || resultCode == 20
                    || resultCode == 17) {
                MusDialogs.showAlert(context, title, errorDesc, context.getString(R.string.got_it));
            } else if (resultCode == 18) {
                // buy failed
                MusDialogs.showAlert(context, "", context.getString(R.string.buy_fail), context.getString(R.string.got_it));
            } else if (resultCode != 21) {
                view.setPurchaseEnabled(true);
            }

            // Product-query failures get their own report. The per-product report below runs for
            // every error once a product has been selected.
            if (resultCode == 16 || resultCode == 17) {
                GiftEvents.reportQueryProduction(resultCode, errorDesc);
            }

            if (selectedProduct != null) {
                GiftEvents.reportProductionClick(selectedProduct.getSku(), resultCode, errorDesc);
            }
        }

        @Override
        public void onStart() {
            if (!view.isActive()) {
                return;
            }

            view.showLoading(true);
        }
    };

    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
