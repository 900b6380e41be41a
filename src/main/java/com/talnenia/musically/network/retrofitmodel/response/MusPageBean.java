package com.talnenia.musically.network.retrofitmodel.response;

/**
 * A page of a paged (pageNo, pageSize) list; the same shape as PageBean.
 */
public class MusPageBean<T> extends PageBean<T> {
}
