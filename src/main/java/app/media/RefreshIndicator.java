/*
 * Tracks a drag. press and moveTo record finger deltas, with vertical moves divided by keepRatio.
 * Separately, updateCurrentPos keeps the current and previous integer positions that the state
 * queries compare. The threshold offsetToRefresh is headerHeight times offsetRatio and is
 * recomputed whenever either one is set. Callers supply positions themselves, because moveTo does
 * not change currentPos. Subclasses can override onPositionUpdate, setCurrentPos and onPosChanged.
 */
package app.media;

import android.graphics.PointF;

public class RefreshIndicator {
    private float currentX;
    private float currentY;
    private int headerHeight;
    /**
     * A negative value makes getEffectiveOffsetToRefresh fall back to headerHeight.
     */
    protected int offsetToRefresh = 0;
    private PointF pressPoint = new PointF();
    private int currentPos = 0;
    private int previousPos = 0;
    private int posAtPress = 0;
    /**
     * The threshold as a multiple of headerHeight; a header of 100 with 1.2 gives 120.
     */
    private float offsetRatio = 1.2f;
    /**
     * Vertical moves are divided by this value, so a 17 px move with 1.7 records 10.
     */
    private float keepRatio = 1.7f;
    private boolean isPressed = false;
    private int mode = -1;
    private int markPos = 0;

    public boolean isPressed() {
        return this.isPressed;
    }

    public float getKeepRatio() {
        return this.keepRatio;
    }

    public void setKeepRatio(float keepRatio) {
        this.keepRatio = keepRatio;
    }

    public void release() {
        this.isPressed = false;
    }

    public void markPosition() {
        this.markPos = this.currentPos;
    }

    public boolean isAboveMark() {
        if (this.currentPos >= this.markPos) {
            return true;
        }
        return false;
    }

    protected void onPositionUpdate(float x, float y, float offsetX, float offsetY) {
        // Records the step since the last point, not a running total, with y damped by keepRatio.
        setCurrentPos(offsetX, offsetY / this.keepRatio);
    }

    public void setOffsetRatio(float offsetRatio) {
        this.offsetRatio = offsetRatio;
        this.offsetToRefresh = (int) (this.headerHeight * offsetRatio);
    }

    public float getOffsetRatio() {
        return this.offsetRatio;
    }

    public int getOffsetToRefresh() {
        return this.offsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        // Keeps the ratio in step with the pixel value, so 150 over a header of 100 gives 1.5.
        // With headerHeight 0 the float division gives infinity, or NaN for an offset of 0.
        this.offsetRatio = (offset * 1.0f) / this.headerHeight;
        this.offsetToRefresh = offset;
    }

    public void press(float x, float y) {
        this.isPressed = true;
        // Saved so isMoved can tell whether the position changed during this press.
        this.posAtPress = this.currentPos;
        this.pressPoint.set(x, y);
    }

    public final void moveTo(float x, float y) {
        onPositionUpdate(x, y, x - this.pressPoint.x, y - this.pressPoint.y);
        // Resetting the press point makes each next delta relative to this move.
        this.pressPoint.set(x, y);
    }

    protected void setCurrentPos(float x, float y) {
        this.currentX = x;
        this.currentY = y;
    }

    public float getCurrentX() {
        return this.currentX;
    }

    public float getCurrentY() {
        return this.currentY;
    }

    public int getPreviousPos() {
        return this.previousPos;
    }

    public int getCurrentPos() {
        return this.currentPos;
    }

    public final void updateCurrentPos(int current) {
        this.previousPos = this.currentPos;
        this.currentPos = current;
        // previousPos is shifted before the hook runs, so onPosChanged and the crossing checks see
        // both values.
        onPosChanged(current, this.previousPos);
    }

    protected void onPosChanged(int current, int previous) {
    }

    public void setHeaderHeight(int height) {
        this.headerHeight = height;
        updateOffsetToRefresh();
    }

    protected void updateOffsetToRefresh() {
        this.offsetToRefresh = (int) (this.offsetRatio * this.headerHeight);
    }

    public void copyFrom(RefreshIndicator ptrSlider) {
        // Copies the positions and header height only; offsetToRefresh, the ratios and the press
        // state stay as they were.
        this.currentPos = ptrSlider.currentPos;
        this.previousPos = ptrSlider.previousPos;
        this.headerHeight = ptrSlider.headerHeight;
    }

    public boolean isOutOfStart() {
        if (this.currentPos > 0) {
            return true;
        }
        return false;
    }

    public boolean isPullingFromStart() {
        if (this.previousPos == 0 && isOutOfStart()) {
            return true;
        }
        return false;
    }

    public boolean isReturningToStart() {
        if (this.previousPos != 0 && isAtStart()) {
            return true;
        }
        return false;
    }

    public boolean isAtOrBeyondHeaderHeight() {
        if (this.currentPos >= getOffsetToRefresh()) {
            return true;
        }
        return false;
    }

    public boolean isMoved() {
        return this.currentPos != this.posAtPress;
    }

    public boolean isAtStart() {
        if (this.currentPos == 0) {
            return true;
        }
        return false;
    }

    public boolean hasCrossedRefreshOffset() {
        // True only on the update that passes the threshold. With a threshold of 120, previous 100
        // and current 130 gives true, while a later step from 130 to 140 gives false.
        return this.previousPos < getOffsetToRefresh() && this.currentPos >= getOffsetToRefresh();
    }

    public boolean hasCrossedHeaderHeight() {
        return this.previousPos < this.headerHeight && this.currentPos >= this.headerHeight;
    }

    public boolean isOverOffsetToRefresh() {
        // This check is strictly greater. isAtOrBeyondHeaderHeight accepts equality and reads
        // offsetToRefresh without the fallback.
        if (this.currentPos > getEffectiveOffsetToRefresh()) {
            return true;
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getEffectiveOffsetToRefresh() {
        if (this.offsetToRefresh >= 0) {
            return this.offsetToRefresh;
        }
        return this.headerHeight;
    }

    public boolean isAtPosition(int position) {
        if (this.currentPos == position) {
            return true;
        }
        return false;
    }

    public boolean isNegative(int value) {
        return value < 0;
    }
}
