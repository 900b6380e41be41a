package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NarrowItemHolder extends BaseViewHolder {

    public NarrowItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Uses 1% of the screen width with truncation, so a width of 1080 px gives 10 x 12.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.01f);
        lp.height = (int) (lp.width * 1.2f);
    }
}
