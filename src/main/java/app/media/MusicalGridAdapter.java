/*
 * Lays out musicals as rows of three in a list view, each row one LinearFramesDetailView bound to
 * a slice of the musical list. A second list holds the ids in the same order as the musicals; it
 * is used for duplicate checks and handed to the player when a frame in a row is tapped. The
 * constructor's type picks the tracking label on tap and whether the profile player opens. Only
 * updateMusical notifies the list view, so after other changes the caller must call
 * notifyDataSetChanged.
 */
package app.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talnenia.musically.customview.itemview.LinearFramesDetailView;
import com.talnenia.musically.musservice.domain.Musical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicalGridAdapter extends BaseAdapter implements LinearFramesDetailView.ItemClickListener {

    private ArrayList<Musical> musicals = new ArrayList<Musical>();
    /**
     * Mirrors musicals by index; the methods below update both lists together.
     */
    private ArrayList<Long>    musicalIds = new ArrayList<Long>();
    private static int         itemsPerRow = 3;
    private boolean            highlightFirst = false;
    private boolean            inProfilePage = false;
    private Long               userId = null;
    private int                type;
    private String             source;

    public MusicalGridAdapter(int type) {
        this.type = type;
    }

    /**
     * Replaces both lists and needs a non-null argument. Ids are copied in order, so
     * musicalIds.get(k) is the id of musicals.get(k).
     */
    public void setMusicals(List<Musical> musicals) {
        this.musicals.clear();
        this.musicals.addAll(musicals);
        this.musicalIds.clear();
        int musicalSize = this.musicals.size();
        for (int i = 0; i < musicalSize; i++) {
            this.musicalIds.add(this.musicals.get(i).getId());
        }
    }

    /**
     * Appends without checking for duplicates, then rebuilds the id list from scratch.
     */
    public void addMusicals(Collection<Musical> musicals){
        this.musicals.addAll(musicals);
        this.musicalIds.clear();
        int musicalSize = this.musicals.size();
        for (int i = 0; i < musicalSize; i++) {
            this.musicalIds.add(this.musicals.get(i).getId());
        }
    }

    public void updateMusical(Musical source){
        if (source != null) {
            int size = musicals.size();
            for (int i = 0; i < size; i++) {
                if (musicals.get(i).getId().equals(source.getId())) {
                    musicals.set(i, source);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void prependMusical(Musical musical) {
        // Skips null and any musical whose id is already present, so repeated prepends of one
        // musical add it once.
        if (musical == null || musicalIds.contains(musical.getId())) {
            return;
        }
        musicals.add(0, musical);
        musicalIds.add(0, musical.getId());
    }

    public void removeMusical(Long musicalId) {
        if (musicalId == null || !musicalIds.contains(musicalId)) {
            return;
        }
        // remove is given a Long, so it removes that id by value, not by index; the musical list
        // then drops the first entry with the same id.
        musicalIds.remove(musicalId);
        int size = musicals.size();
        for (int i = 0; i < size; i++) {
            Musical musical = musicals.get(i);
            if (musical != null && musicalId.equals(musical.getId())) {
                musicals.remove(i);
                break;
            }
        }
    }

    public int getMusicalCount() {
        return musicals.size();
    }

    @Override
    public int getCount() {
        // Row count is the size divided by three, rounded up: 7 musicals give 7 / 3 + 1 = 3 rows,
        // 6 give exactly 2, and none give 0.
        return musicals.size() == 0 ? 0 :
                musicals.size() % itemsPerRow == 0 ? musicals.size() / itemsPerRow : musicals.size() / itemsPerRow + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view with no tag is treated as not reusable and replaced with a new row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            LinearFramesDetailView frameView = new LinearFramesDetailView(viewGroup.getContext());
            holder.frameView = frameView;
            convertView = frameView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.frameView.setIsInProfilePage(inProfilePage);
        holder.frameView.setType(type);
        // Each row is the stored screen width wide and 0.44 of it tall; 1080 pixels give 475.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ScreenUtils.getStoredScreenWidth(),
                (int) (ScreenUtils.getStoredScreenWidth() * 0.44));
        holder.frameView.setLayoutParams(layoutParams);
        // Full rows take three items and the last row takes whatever is left. With 7 musicals, row
        // 1 binds indices 3 to 5 because 6 < 7, and row 2 binds only index 6.
        if (itemsPerRow * i + itemsPerRow < musicals.size()) {
            holder.frameView.bindMusicals(musicals.subList(itemsPerRow * i, itemsPerRow * i + itemsPerRow), i,
                    type, userId);
        } else {
            holder.frameView.bindMusicals(musicals.subList(itemsPerRow * i, musicals.size()), i,
                    type, userId);
        }

        // only the first row shows the champion label, and only when enabled
        if (i == 0 && highlightFirst) {
            holder.frameView.setChampionVisibility(View.VISIBLE, musicals.size());
        } else {
            holder.frameView.setChampionVisibility(View.INVISIBLE, musicals.size());
        }

        holder.frameView.setOnItemClickListener(this);

        return convertView;
    }

    static final class ViewHolder {
        LinearFramesDetailView frameView;

        private ViewHolder() {
        }
    }

    @Override
    public void onItemClick(Context ctx, int index) {
        // Taps closer together than the fast-click guard allows are ignored.
        if (ClickGuard.isFastClick()) return ;
        switch (type) {
            case 2:
                UmengEventTracker.getInstance().trackSource(ctx, "SongDetail");
                break;
            case 3:
                UmengEventTracker.getInstance().trackSource(ctx, "Tag");
                break;
            case 6:
                UmengEventTracker.getInstance().trackSource(ctx, "Explore");
                break;
            default:
                break;
        }

        // Type 8 opens the profile player with the first musical's author id, so it needs at least
        // one musical and that author id non-null.
        if (type == 8) {
            if (this.musicals != null && musicals.size() > 0) {
                AppNavigator.openMusicalPlayFromProfile(ctx, this.musicalIds, index, source, musicals.get(0).getAuthId().longValue());
            }
        } else {
            // Other types pass the full id list and the tapped index.
            AppNavigator.openMusicalPlay(ctx, this.musicalIds, index, source);
        }
    }
}
