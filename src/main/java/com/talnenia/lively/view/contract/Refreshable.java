/*
 * View contract adding a single refresh method to BaseView.
 */
package com.talnenia.lively.view.contract;

import com.talnenia.lively.base.view.BaseView;

/**
 * Description：refreshble view interface.
 */
public interface Refreshable extends BaseView {
    public void refresh();
}
