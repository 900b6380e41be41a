/*
 * Event with no payload; CreateSheetPresenter posts it from the shoot action when the badge count
 * is 0.
 */
package app.media;

public class ShootFirstEvent {
    public ShootFirstEvent() {
    }
}
