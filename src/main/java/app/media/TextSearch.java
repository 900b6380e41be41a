package app.media;

/**
 * Searches in CharSequences of any kind (String, StringBuilder, spans).
 */
public class TextSearch {

    /**
     * Index of the first searchSeq in cs at or after start, or -1 when it does not occur.
     */
    static int indexOfString(CharSequence cs, CharSequence searchSeq, int start) {
        return cs.toString().indexOf(searchSeq.toString(), start);
    }
}
