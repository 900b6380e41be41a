/*
 * Runs every child effect in insertion order, feeding the chain's own input to children that have
 * none and sharing its callback, and sets the list of child outputs, in the same order, as the
 * chain's output.
 */
package app.media;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskChain extends FilterEffect {

    protected List<AbstractEffect> children;

    public TaskChain() {
        super(null);
    }

    public TaskChain(AbstractEffect child) {
        super(child);
    }

    @Override
    public void applyFilter() {
        if (children != null && !children.isEmpty()) {
            List<Object> files = new LinkedList<Object>();
            for (AbstractEffect child : children) {
                // A child whose input was set beforehand keeps it, so outputs are not passed from
                // one child to the next.
                if (child.getInput() == null) {
                    child.setInput(getInput());
                }
                child.setCallback(getCallback());
                // An exception thrown here stops the remaining children and setOutput is never
                // reached.
                child.execute();
                files.add(child.getOutput());
            }
            setOutput(files);
        } else {
            setOutput(Collections.emptyList());
        }
    }

    /**
     * Nulls are ignored; adding the same effect twice runs it twice.
     */
    public void addChild(AbstractEffect effect) {
        if (effect != null) {
            if (children == null) {
                children = new LinkedList<AbstractEffect>();
            }
            children.add(effect);
        }
    }
}
