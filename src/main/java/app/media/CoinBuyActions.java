/*
 * Actions a coin purchase presenter offers: setting up and tearing down payments, querying
 * products, and buying one product from an activity.
 */
package app.media;

import com.talnenia.lively.livepay.util.SkuDetails;
import android.app.Activity;
import android.content.Context;

public interface CoinBuyActions {

    void init(Context context);

    void destroy();

    void purchase(Activity activity, SkuDetails product);

    void queryInventory();
}
