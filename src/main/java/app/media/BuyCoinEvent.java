/*
 * Empty event that CoinDropSender posts when the user chooses to buy coins after a low-balance
 * error.
 */
package app.media;

public class BuyCoinEvent {
}
