/*
 * View holder that binds no data and registers no listeners.
 */
package app.media;

import android.view.View;

public class EmptyHolder extends BaseViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initListeners() {

    }
}
