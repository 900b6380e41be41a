package app.media;

/**
 * Decides whether a run of text reads right to left.
 */
public interface TextDirectionHeuristic {

    /**
     * True when count characters of text from start are right to left.
     */
    boolean isRtl(CharSequence text, int start, int count);
}
