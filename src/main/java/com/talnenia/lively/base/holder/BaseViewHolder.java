/*
 * Base holder that calls the initViews and initListeners hooks from its constructor, so overrides
 * run before subclass fields are initialised. bind stores the item in data, then calls
 * onDataBound.
 */
package com.talnenia.lively.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description：ViewHolder基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected T data;

    public BaseViewHolder(View itemView) {
        super(itemView);

        initViews();
        initListeners();
    }

    public void initViews() {

    }

    public void initListeners() {

    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    public void bind(T data) {
        this.data = data;
        onDataBound();
    }

    public  void onDataBound(){

    }

}
