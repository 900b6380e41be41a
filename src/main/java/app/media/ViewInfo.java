package app.media;

/**
 * Plain holder for a view's position and size. Every field starts at 0 until it is set.
 */
public class ViewInfo {

    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * @return the left
     */
    public int getLeft() {
        return left;
    }

    /**
     * @param left the left to set
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * @return the top
     */
    public int getTop() {
        return top;
    }

    /**
     * @param top the top to set
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * left and top are printed with the labels x and y.
     */
    @Override
    public String toString() {
        return "ViewInfo{" +
                "x=" + left +
                ", y=" + top +
                ", Width=" + width +
                ", Height=" + height +
                '}';
    }
}
