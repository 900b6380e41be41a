/*
 * Runs its own applyFilter step, then passes its output and callback to the wrapped effect as
 * input and runs it.
 */
package app.media;

public abstract class FilterEffect extends AbstractEffect {
    protected AbstractEffect inner;

    public FilterEffect(AbstractEffect inner) {
        this.inner = inner;
    }

    public abstract void applyFilter();

    @Override
    public void process() {
        applyFilter();
        if (inner != null) {
            inner.setCallback(callback);
            inner.setInput(getOutput());
            inner.execute();
        }
    }
}
