package app.media;

import java.util.List;

/**
 * Coin purchase screen: balance, products, loading state and purchase button.
 */
public interface CoinBuyView extends Validatable {

    void showCoinBalance(long balance);

    void showProducts(List<Product> products);

    void showLoading(boolean loading);

    void setPurchaseEnabled(boolean enabled);
}
