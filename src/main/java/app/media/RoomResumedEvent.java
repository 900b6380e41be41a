package app.media;

/**
 * The audience room is in the foreground again, with a live in it.
 */
public class RoomResumedEvent {

}
