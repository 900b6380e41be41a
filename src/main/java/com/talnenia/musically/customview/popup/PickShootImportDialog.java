/*
 * Bottom dialog offering shoot, import and music choices, with an optional horizontal strip of
 * video thumbnails. Callers collect videos with addVideos, which keeps at most ten, then call
 * refreshVideos, which shows the strip only once at least seven are held. setupAdapter must run
 * before that: it gives the strip an adapter and starts an empty selection. setPartsMode chooses
 * whether the music choice is shown.
 */
package com.talnenia.musically.customview.popup;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.adapter.PlusVideoThumbsAdapter;
import com.talnenia.musically.common.utils.StringHelper;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PickShootImportDialog extends BaseBottomDialog {
    /**
     * These fields are assigned inside initViews during the super constructor. They have no
     * initializers, so this class's field initializers, which run afterwards, do not overwrite the
     * values set there.
     */
    private RecyclerView videoList;
    private RelativeLayout shootPart;
    private RelativeLayout musicPart;
    private RelativeLayout importPart;
    private TextView shootText;

    private PlusVideoThumbsAdapter thumbsAdapter;
    private boolean showVideos = false;
    private List<MediaVideo> selectedVideos = new ArrayList<>();

    public PickShootImportDialog(Activity activity, boolean showVideos, View.OnClickListener clickListener) {
        super(activity, clickListener);
        this.showVideos = showVideos;
        // This repeats the visibility step because initViews ran inside the super constructor
        // before showVideos was assigned, so it saw false and hid the list.
        videoList.setVisibility(showVideos ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popview_pick_shoot_import;
    }

    @Override
    public void initViews() {
        musicPart = (RelativeLayout) contentView.findViewById(R.id.pop_music_part);
        shootPart = (RelativeLayout) contentView.findViewById(R.id.pop_shoot_part);
        importPart = (RelativeLayout) contentView.findViewById(R.id.pop_import_part);
        shootText = (TextView) contentView.findViewById(R.id.shoot_text_view);
        videoList = (RecyclerView) contentView.findViewById(R.id.videos_recycle_view);
        WrapContentLinearLayoutManager layoutManager =
                        new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        videoList.setLayoutManager(layoutManager);
        videoList.setVisibility(showVideos ? View.VISIBLE : View.GONE);
    }

    public void setupAdapter() {
        thumbsAdapter = new PlusVideoThumbsAdapter(getContext());
        videoList.setAdapter(thumbsAdapter);
        // Starting a new adapter also drops any videos collected earlier.
        selectedVideos.clear();
    }

    public void addVideos(List<MediaVideo> subVideos) {
        selectedVideos.addAll(subVideos);
        // The tail is removed to cap the selection at ten; for example, adding 4 videos to 8
        // already held keeps the first 10.
        if (selectedVideos.size() > 10) {
            selectedVideos.subList(10, selectedVideos.size()).clear();
        }
    }

    public void refreshVideos() {
        // With fewer than seven videos the strip is hidden and the adapter is not touched. From
        // seven on, thumbsAdapter must already exist, so setupAdapter has to be called first.
        if (selectedVideos.size() < 7) {
            videoList.setVisibility(View.GONE);
        } else {
            if (selectedVideos.size() > 10) {
                selectedVideos.subList(10, selectedVideos.size()).clear();
            }
            videoList.setVisibility(View.VISIBLE);
            thumbsAdapter.setVideos(selectedVideos);
            thumbsAdapter.notifyDataSetChanged();
            contentView.invalidate();
        }
    }

    @Override
    public void bindClickListener(View.OnClickListener clickListener) {
        importPart.setOnClickListener(clickListener);
        shootPart.setOnClickListener(clickListener);
        musicPart.setOnClickListener(clickListener);
    }

    public void setPartsMode(int mode) {
        // Mode 0 shows all three choices, mode 1 hides only the music choice, and any other mode
        // changes nothing.
        switch (mode) {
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
            default:
                break;
        }
    }

    public void setShootText(String text){
        // Text that StringHelper.isNotBlank rejects is ignored, keeping the current shoot label.
        if(StringHelper.isNotBlank(text))
            shootText.setText(text);
    }

    public void clearVideos(){
        // Only the selection is cleared; the strip and its adapter keep what they last showed
        // until refreshVideos runs.
        selectedVideos.clear();
    }
}
