package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ThumbnailHolder extends BaseViewHolder {

    public ThumbnailHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Five thumbnails fit across the screen, each 1.2 times as tall as it is wide. For
        // example, a width of 1080 px gives 216 x 259.
        lp.width = ScreenUtils.getScreenWidth() / 5;
        lp.height = (int) (lp.width * 1.2f);
    }

    public void show() {
        itemView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }
}
