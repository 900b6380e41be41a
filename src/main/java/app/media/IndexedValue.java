/*
 * Pairs an arbitrary object with an int position. The fields are public, so the getters and
 * setters are optional ways to reach them.
 */
package app.media;

public class IndexedValue {

    /**
     * Leaves value null and position 0.
     */
    public IndexedValue() {

    }

    public IndexedValue(Object object, int position) {
        setValue(object);
        setPosition(position);
    }

    /**
     * 值
     */
    public Object value;

    /**
     * 位置
     */
    public int position;

    /**
     * 获取值
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置值
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 获取位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置位置
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
