package app.media;

import android.app.Activity;
import android.content.Context;

/**
 * Presenter actions for coin purchase: set up, tear down, query products, buy.
 */
public interface CoinBuyActions {

    void init(Context context);

    void destroy();

    void purchase(Activity activity, Product product);

    void queryInventory();
}
