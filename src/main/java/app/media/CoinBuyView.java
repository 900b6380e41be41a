/*
 * View contract for the coin purchase screen: the balance, the product list, the loading state and
 * whether purchasing is allowed.
 */
package app.media;

import com.talnenia.lively.livepay.util.SkuDetails;
import java.util.List;

public interface CoinBuyView extends Validatable {

    void showCoinBalance(long balance);

    void showProducts(List<SkuDetails> products);

    void showLoading(boolean loading);

    void setPurchaseEnabled(boolean enabled);
}
