/*
 * Callbacks for refreshed and further-loaded pages, each with an offset.
 */
package com.talnenia.musically.listener;

import java.util.List;

/**
 * 分页面板 监听器
 */

public interface PageListener<T> {

    void onPageRefreshed(List<T> list, int offset);

    void onPageLoaded(List<T> list, int offset);
}
