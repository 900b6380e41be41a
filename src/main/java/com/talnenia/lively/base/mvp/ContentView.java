package com.talnenia.lively.base.mvp;

import com.talnenia.lively.base.view.BaseView;

/**
 * A screen contract for a view that shows loaded content.
 */
public interface ContentView extends BaseView {
}
