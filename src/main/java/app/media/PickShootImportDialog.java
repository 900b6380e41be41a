/*
 * Bottom dialog offering music, shoot and import entries plus an optional horizontal strip of
 * video thumbnails, with one click listener shared by all three entries. Callers fill the strip in
 * steps: resetThumbs installs a new adapter and empties the list, addVideos appends up to 10 in
 * total, and refreshVideos shows the strip only when at least 7 videos are held. refreshVideos
 * uses the adapter, so resetThumbs must run before it. setPartsVisibility shows or hides the music
 * entry.
 */
package app.media;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.adapter.PlusVideoThumbsAdapter;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PickShootImportDialog extends BottomDialog {


    private LinearLayout musicPart;
    private LinearLayout shootPart;
    private LinearLayout importPart;
    private TextView shootText;

    private RecyclerView videosView;
    private PlusVideoThumbsAdapter thumbsAdapter;

    /**
     * initViews runs inside the super constructor, before this initializer and before the
     * constructor body, so it always sees false here; the constructor then sets the visibility.
     */
    private boolean showVideos = false;

    /**
     * The thumbnails held, capped at 10 by addVideos and refreshVideos.
     */
    private List<MediaVideo> videos = new ArrayList<>();


    public PickShootImportDialog(Activity context, boolean showVideos, View.OnClickListener listener) {
        super(context, listener);
        this.showVideos = showVideos;
        videosView.setVisibility(showVideos ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popview_pick_shoot_import;
    }

    @Override
    public void initViews() {
        musicPart = (LinearLayout) contentView.findViewById(R.id.pop_music_part);
        shootPart = (LinearLayout) contentView.findViewById(R.id.pop_shoot_part);
        importPart = (LinearLayout) contentView.findViewById(R.id.pop_import_part);
        shootText = (TextView) contentView.findViewById(R.id.shoot_text_view);

        videosView = (RecyclerView) contentView.findViewById(R.id.videos_recycle_view);
        // A wrap-content layout manager set to horizontal, so thumbnails scroll sideways.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videosView.setLayoutManager(mLayoutManager);

        videosView.setVisibility(showVideos ? View.VISIBLE : View.GONE);

    }

    public void resetThumbs() {
        // A new adapter on each reset, so old thumbnails are dropped together with the list.
        thumbsAdapter = new PlusVideoThumbsAdapter(getContext());
        videosView.setAdapter(thumbsAdapter);
        videos.clear();
    }

    public void addVideos(List<MediaVideo> videos) {
        this.videos.addAll(videos);
        // Example: 8 held plus 5 added makes 13. Entries 10 to 12 are removed, which keeps the
        // first 10 in order.
        if (this.videos.size() > 10) {
            this.videos.subList(10, this.videos.size()).clear();
        }
    }

    public void refreshVideos() {
        // With fewer than 7 videos the strip is hidden and the adapter is left untouched, so it
        // may still hold an older list.
        if (this.videos.size() < 7) {
            videosView.setVisibility(View.GONE);
        } else {
            if (this.videos.size() > 10) {
                this.videos.subList(10, this.videos.size()).clear();
            }
            videosView.setVisibility(View.VISIBLE);
            thumbsAdapter.setVideos(this.videos);
            // The whole strip is redrawn after the new list is handed to the adapter.
            thumbsAdapter.notifyDataSetChanged();
            contentView.invalidate();
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // All three entries share one listener, so it has to tell them apart by the clicked view.
        importPart.setOnClickListener(listener);
        shootPart.setOnClickListener(listener);
        musicPart.setOnClickListener(listener);
    }

    /**
     * 显示/隐藏导入和音乐
     *
     * @param state
     */
    public void setPartsVisibility(int state) {
        // Only 0 and 1 are handled: 0 shows all three entries and 1 hides music. Any other value
        // changes nothing.
        switch (state) {
            case 0:
                if (importPart != null & musicPart != null & musicPart != null) {
                    importPart.setVisibility(View.VISIBLE);
                    shootPart.setVisibility(View.VISIBLE);
                    musicPart.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (importPart != null & musicPart != null & musicPart != null) {
                    importPart.setVisibility(View.VISIBLE);
                    shootPart.setVisibility(View.VISIBLE);
                    musicPart.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Empties the list without touching the adapter; refreshVideos must run for the strip to
     * change.
     */
    public void clearVideos() {
        this.videos.clear();
    }

}
