/*
 * Base RecyclerView holder: the constructor runs initViews and then initListeners, and bind stores
 * the item before calling onDataBound.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder
{
    protected T data;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // These hooks are called from the constructor, so subclass field initializers have not run
        // yet.
        initViews();
        initListeners();
    }

    protected View findView(int id){
        return itemView.findViewById(id);
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void bind(T data) {
        this.data = data;
        onDataBound();
    }

    public void onDataBound() {
    }
}
