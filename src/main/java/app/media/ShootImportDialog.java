/*
 * Keyboard-hiding bottom dialog on the same layout as the pick dialog: music, shoot and import
 * entries share one click listener, next to an optional video strip. setPartsVisibility shows or
 * hides the music entry. setShootText replaces the shoot label only when it is given non-blank
 * text.
 */
package app.media;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.model.MediaVideo;
import com.talnenia.musically.musuikit.layoutmanager.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ShootImportDialog extends KeyboardAwareBottomDialog {


    /**
     * Held as plain Views, since only visibility and click listeners are used on them.
     */
    private View musicPart;
    private View shootPart;
    private View importPart;
    private TextView shootText;

    private RecyclerView videosView;

    /**
     * initViews runs inside the super constructor while this is still false, so the constructor
     * applies the strip visibility again once the argument is stored.
     */
    private boolean showVideos = false;

    private List<MediaVideo> videos = new ArrayList<>();


    /**
     * An Activity is required, because the base constructor casts the context to one to find the
     * focused view.
     */
    public ShootImportDialog(Activity context, boolean showVideos, View.OnClickListener listener) {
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
        // These lookups must come before setClickListener, which the base constructor calls right
        // after initViews.
        musicPart = contentView.findViewById(R.id.pop_music_part);
        shootPart = contentView.findViewById(R.id.pop_shoot_part);
        importPart = contentView.findViewById(R.id.pop_import_part);
        shootText = (TextView) contentView.findViewById(R.id.shoot_text_view);
        videosView = (RecyclerView) contentView.findViewById(R.id.videos_recycle_view);
        // Horizontal wrap-content layout, so the thumbnails scroll sideways.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videosView.setLayoutManager(mLayoutManager);
        videosView.setVisibility(showVideos ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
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
        // 0 shows all three entries and 1 hides only music; any other value changes nothing.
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

    public void setShootText(String string) {
        // Blank text leaves the current label in place.
        if (StringUtils2.isNotBlank(string)) {
            shootText.setText(string);
        }
    }

}
