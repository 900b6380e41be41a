/*
 * Base class for effects that hold an input, an output and a string-keyed attribute map, with
 * subclasses supplying the work in process(). execute() wraps process() with listener calls:
 * onStart before, onEnd after a normal return, and onError for any Exception thrown by either of
 * those steps. With no callback set, a failing process() gives no signal at all, so callers must
 * check the output themselves.
 */
package app.media;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractEffect implements Effect {
    protected Object input;
    protected Object output;
    /**
     * Created lazily by the first setAttr with a non-blank key, so it stays null until then.
     */
    protected Map<String, Object> attrs;
    protected Map<String, Object> runtimeAttrs;
    protected EffectListener callback;

    public Object getInput() {
        return input;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getInputTyped() {
        return (T) input;
    }

    public void setInput(Object input) {
        this.input = input;
    }

    public Object getOutput() {
        return output;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOutputTyped() {
        return (T) output;
    }

    public void setOutput(Object output) {
        this.output = output;
    }

    public abstract void process();

    /**
     * Blank keys are ignored without error; a null value is stored as an ordinary entry.
     */
    public void setAttr(String key, Object value) {
        if (!StringUtils3.isBlank(key)) {
            if (attrs == null) {
                attrs = new HashMap<>();
            }
            attrs.put(key, value);
        }
    }

    /**
     * Returns null for a blank key, before any attribute is set, or for an absent key.
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttr(String key) {
        return (T) (!StringUtils3.isBlank(key) && attrs != null ? attrs.get(key) : null);
    }

    @Override
    public EffectListener getCallback() {
        return callback;
    }

    public void setCallback(EffectListener callback) {
        this.callback = callback;
    }

    /**
     * Because onEnd is inside the try, an exception from the listener's own onEnd also reaches
     * onError, so a listener can see both onEnd and onError for one run.
     */
    @Override
    public void execute() {
        try {
            if (callback != null) {
                callback.onStart(this);
            }
            process();
            if (callback != null) {
                callback.onEnd(this);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(this, e);
            }
        }
    }

    @Override
    public String toString() {
        return "AbstractEffect{" +
                "input=" + input +
                ", output=" + output +
                ", attrs=" + attrs +
                ", runtimeAttrs=" + runtimeAttrs +
                '}';
    }
}
