/*
 * Mutable bundle of a Matrix, a label and a source index; setMatrix stores the reference it is
 * given, so later changes to that Matrix show through here.
 */
package app.media;

import android.graphics.Matrix;

public class TransformState {

    private Matrix matrix;
    private String label;
    private int sourceIndex;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(final Matrix matrix) {
        this.matrix = matrix;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(final int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

}
