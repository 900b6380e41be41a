/*
 * Carries the new coin balance that is posted after grabs, sends and refunds change it.
 */
package app.media;

public class CoinBalanceEvent {
    public long balance;

    public CoinBalanceEvent(long amount) {
        this.balance = amount;
    }
}
