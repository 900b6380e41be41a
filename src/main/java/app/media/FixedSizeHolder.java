/*
 * Holder that, after each bind, resizes its item to 90 dp tall and the stored screen width wide.
 */
package app.media;

import android.view.View;
import android.view.ViewGroup;

public class FixedSizeHolder extends BaseViewHolder {

    public FixedSizeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onDataBound() {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // While the view has no layout params yet, its size is left alone.
        if (params != null) {
            params.height = ScreenUtils.dpToPx(90);
            params.width = ScreenUtils.getStoredScreenWidth();
            itemView.setLayoutParams(params);
        }
    }
}
