/*
 * Mutable record of one emoji: its character range in the text, its asset path (held in code), its
 * bare asset file name and its bracketed keyword text.
 */
package app.media;

public class EmojiMatch {

    int start;

    int end;

    String code;

    String assetPath;

    String text;

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public String getCode() {
        return code;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Returns code, the same value as getCode; EmojiTextRenderer opens the asset at this path.
     */
    public String getKeyword() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Text must be non-null here; this returns true for text containing "[delete", such as the
     * [delete1] and [delete2] keys.
     */
    public boolean isDeleteEmoji(){
        String text = getText();
        if(text.contains("[delete")){
            return true;
        }
        return false;
    }
}
