/*
 * Connects a CoinsView to the LivePayManager singleton, which performs product loading and
 * purchasing. queryProducts registers a callback whose result codes decide what the view shows:
 * the product list, the balance after a receipt, alerts or an error state. The purchase button is
 * switched through setPurchaseEnabled as results arrive.
 */
package com.talnenia.lively.coins.presenter;

import android.app.Activity;
import android.content.Context;

import com.talnenia.lively.R;
import com.talnenia.lively.coins.view.CoinsView;
import com.talnenia.lively.livepay.LivePayManager;
import com.talnenia.lively.livepay.util.SkuDetails;
import com.talnenia.lively.service.dto.TransactionReceiptResult;
import com.talnenia.lively.service.live.LiveUserLoader;
import com.talnenia.lively.service.storage.dao.LiveUserDao;
import com.talnenia.lively.service.storage.domain.LiveUser;
import com.talnenia.lively.uikit.widget.dialog.DialogUtils;

public class CoinPaymentPresenter implements CoinPayment {

	private CoinsView view;

	public CoinPaymentPresenter(CoinsView view) {
		this.view = view;
	}

	@Override
	public void refreshCoins() {
		view.setPurchaseEnabled(true);
		LivePayManager.getInstance().refresh();
	}

	@Override
	public void purchase(Activity context, SkuDetails coinSkuDetail) {
		LivePayManager.getInstance().purchase(coinSkuDetail, context);
	}

	@Override
	public void queryProducts(final Context context) {

		LivePayManager.getInstance().init(context, new LivePayManager.PayCallback() {
			@Override
			public void onFailure(int code, String msg) {
				// Every failure disables purchasing and sets loading before the code-specific
				// handling below.
				view.setPurchaseEnabled(false);
				view.setLoading(true);

				if (code == 16 || code == 20) {
					// show error message
					DialogUtils.showAlert(context, "", msg, context.getString(R.string.got_it), null);
				} else if (code == 18) {
					DialogUtils.showAlert(context, "", context.getString(R.string.buy_fail), "", null);
				} else {
					view.showError(true);
				}
			}

			@Override
			public void onSuccess(int code, Object result) {
				if (code == 17) {
					// Products are read back from the manager rather than from the result
					// argument.
					view.showCoins(LivePayManager.getInstance().getSkuDetailsList());
				} else if (code == 19) {
					view.setPurchaseEnabled(false);

					// Only a TransactionReceiptResult updates the balance; any other result object
					// leaves the view unchanged apart from disabling purchase.
					if (result != null && result instanceof TransactionReceiptResult) {
						TransactionReceiptResult receiptResult = (TransactionReceiptResult) result;
						LiveUser liveUser = LiveUserLoader.getCurrentUser();
						if (liveUser != null) {
							// The current user, when present, gets the new coin balance and is
							// saved, so the stored value matches what showBalance displays.
							liveUser.setCoins(receiptResult.getAccountAmount().getCoinsBalance());
							LiveUserDao.getInstance().save(liveUser);
						}
						view.showBalance(receiptResult.getAccountAmount().getCoinsBalance());
						view.showError(false);
					}
				} else if (code == 18) {
					view.setPurchaseEnabled(true);
				}
			}
		});
	}

	@Override
	public void release() {
		LivePayManager.getInstance().release();
	}
}
