package com.talnenia.musically.network.retrofitmodel.response;

import java.util.List;

/**
 * One page of users as the friend recommendation entry answers it.
 */
public class PageUserBean extends PageBean<UserBasicBean> {

    /**
     * The users of this page, in the server's order.
     */
    public List<UserBasicBean> getContent() {
        return getList();
    }
}
