package app.media;

/**
 * Posted when the current user's relation to someone (follow, block) changed.
 */
public class RelationChangedEvent {
}
