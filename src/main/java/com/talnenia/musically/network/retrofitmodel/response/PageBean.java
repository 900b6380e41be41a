package com.talnenia.musically.network.retrofitmodel.response;

import com.talnenia.musically.network.retrofitmodel.response.discover.Entry;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a server list: its items and the links (Entry, with the url) of the current,
 * previous and next pages. hasNext tells whether a next page can be loaded.
 */
public class PageBean<T> implements Serializable {
    private List<T> list;
    private Entry current;
    private Entry previous;
    private Entry next;
    private boolean hasNext;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Entry getCurrent() {
        return current;
    }

    public void setCurrent(Entry current) {
        this.current = current;
    }

    public Entry getPrevious() {
        return previous;
    }

    public void setPrevious(Entry previous) {
        this.previous = previous;
    }

    public Entry getNext() {
        return next;
    }

    public void setNext(Entry next) {
        this.next = next;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
