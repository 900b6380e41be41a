/*
 * Immutable pair of a text fragment and its position in the original text; getText returns "" in
 * place of null.
 */
package app.media;

/**
 * 包含文字和对应的原始文字中的位置
 */
public class IndexedText {
    private int position;
    private String text;

    public IndexedText(int position, String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text == null ? "" : text;
    }
}
