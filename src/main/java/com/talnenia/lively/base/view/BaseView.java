package com.talnenia.lively.base.view;

/**
 * The type every live screen contract (the view side of a presenter) extends.
 */
public interface BaseView {

    /**
     * True while the screen is alive and can take results, false once it is finishing.
     */
    boolean isIdle();
}
