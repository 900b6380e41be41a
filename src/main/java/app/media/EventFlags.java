package app.media;

/**
 * ClickPosition's event flags under the name some events use.
 */
public class EventFlags extends ClickPosition {
}
