/*
 * View able to redraw the coin balance after a gift is sent.
 */
package app.media;

public interface GiftSendView extends Validatable{
    void refreshBalance();
}
