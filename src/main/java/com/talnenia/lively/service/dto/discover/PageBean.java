package com.talnenia.lively.service.dto.discover;

/**
 * The live API's page of items: the same page the discover API sends (list, cursors, hasNext).
 */
public class PageBean<T> extends com.talnenia.musically.network.retrofitmodel.response.PageBean<T> {
}
