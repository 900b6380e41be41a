package app.media;

/**
 * Marks what can stand in a scene's tree: the groups of nodes and the scene renderer itself (see
 * Event).
 */
public interface SceneElement {
}
