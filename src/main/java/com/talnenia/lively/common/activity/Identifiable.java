/*
 * Supplies the page id that ActivityStack.finishByPageId matches to close activities.
 */
package com.talnenia.lively.common.activity;

/**
 * 可识别的接口
 */
public interface Identifiable {
    int getPageId();
}
