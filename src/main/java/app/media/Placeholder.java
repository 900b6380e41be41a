package app.media;

/**
 * 占位者
 */
public class Placeholder {
}
