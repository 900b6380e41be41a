/*
 * Tracks a drag gesture and a paged position. startTouch records the current page as start and
 * stores the touch point. moveTouch hands the delta from the last point to onMove, which
 * subclasses can override. setCurrent moves current into previous and calls onPageChanged. size is
 * kept as count times scale, and the boolean queries compare current and previous against 0,
 * start, size, count and an optional limit.
 */
package app.media;

import android.graphics.PointF;

public class TouchTracker {
    protected int size;
    private int count;
    private PointF lastPoint;
    private int current;
    private int previous;
    private int start;
    private float scale;
    private float ratio;
    private boolean touching;
    private int limit;
    private int anchor;
    private float x;
    private float y;

    public TouchTracker() {
        this.size = 0;
        this.lastPoint = new PointF();
        this.current = 0;
        this.previous = 0;
        this.start = 0;
        this.scale = 1.2f;
        this.ratio = 1.7f;
        this.touching = false;
        // -1 means no limit; getMaxSize then falls back to count.
        this.limit = -1;
        this.anchor = 0;
    }

    public boolean isTouching() {
        return this.touching;
    }

    public float getRatio() {
        return this.ratio;
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
    }

    public void stopTouch() {
        this.touching = false;
    }

    public void commitPosition() {
        this.anchor = this.current;
    }

    public boolean hasPassedAnchor() {
        return this.current >= this.anchor;
    }

    protected void onMove(final float x, final float y, final float dx, final float dy) {
        // Stores deltas, not absolute coordinates, with the vertical delta damped by ratio: dy 17
        // at ratio 1.7 gives y 10.
        this.setPosition(dx, dy / this.ratio);
    }

    public void setScale(final float scale) {
        this.scale = scale;
        // The cast truncates toward zero: count 10 at scale 1.25 gives size 12.
        this.size = (int)(this.count * scale);
    }

    public float getScale() {
        return this.scale;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(final int size) {
        // Inverse of setScale: size 12 with count 10 gives scale 1.2. With count 0, the float
        // division yields infinity or NaN.
        this.scale = size * 1.0f / this.count;
        this.size = size;
    }

    public void startTouch(final float x, final float y) {
        this.touching = true;
        // start is the page at touch-down and is the reference point for hasChanged.
        this.start = this.current;
        this.lastPoint.set(x, y);
    }

    public final void moveTouch(final float x, final float y) {
        this.onMove(x, y, x - this.lastPoint.x, y - this.lastPoint.y);
        // lastPoint is updated after onMove, so each move reports the delta since the previous
        // move, not since touch-down.
        this.lastPoint.set(x, y);
    }

    protected void setPosition(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public int getPrevious() {
        return this.previous;
    }

    public int getCurrent() {
        return this.current;
    }

    public final void setCurrent(final int current) {
        // previous must be captured before current is overwritten, so onPageChanged receives both
        // values.
        this.previous = this.current;
        this.current = current;
        this.onPageChanged(current, this.previous);
    }

    protected void onPageChanged(final int current, final int previous) {
    }

    public void setCount(final int count) {
        this.count = count;
        this.recalculateSize();
    }

    protected void recalculateSize() {
        this.size = (int)(this.scale * this.count);
    }

    /**
     * Copies only position and count; scale, size, limit and touch state keep this object's
     * values, so size may not match the new count until it is recalculated.
     */
    public void copyFrom(final TouchTracker touchTracker) {
        this.current = touchTracker.current;
        this.previous = touchTracker.previous;
        this.count = touchTracker.count;
    }

    public boolean isStarted(){
        return current > 0;
    }

    public boolean isFirstPage(){
        return  previous == 0 && isStarted();
    }

    public boolean isMovingFromPage(){
        return previous != 0 && isAtStart();
    }

    public boolean isAtEnd(){
        return current >= getSize();
    }

    public boolean hasChanged(){
        return current != start;
    }

    public boolean isAtStart(){
        return current == 0;
    }

    /**
     * True only on the step that moves from below size to at or above it; for example, size 12,
     * previous 11, current 12.
     */
    public boolean isCrossingToLast(){
        return previous < getSize() && current >= getSize();
    }

    public boolean isCrossing(){
        return previous < count && current >= count;
    }

    public boolean isBeyondLimit(){
        return current > getMaxSize();
    }

    public void setLimit(final int limit) {
        this.limit = limit;
    }

    public int getMaxSize(){
        return limit >= 0 ? limit : count;
    }

    public boolean isCurrent(final int value) {
        return this.current == value;
    }

    public boolean isNegative(final int value) {
        return value < 0;
    }
}
