/*
 * Grid adapter for a user's liked musicals. Each musical fills one cell, and a footer cell of view
 * type 2 follows the last musical while pageTag is non-blank. Item count, view type and span size
 * all key off musicals.size(), so the footer sits at that position and spans 3 columns. A click
 * opens the player over the whole list at the tapped index and logs a click event.
 */
package app.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.profile.profileliked.ProfileLikedMusicalItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LikedMusicalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private long userId;
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<Musical> musicals;
    private String pageTag;

    public LikedMusicalAdapter(Context context, long userId) {
        this.context = context;
        this.musicals = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates the footer layout; every other type gets a ProfileLikedMusicalItemView
        // built in code.
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                View convertView = inflater.inflate(R.layout.view_holder_foot, parent, false);
                viewHolder = new FootViewHolder(convertView);
                break;
            default:
                viewHolder = new MusicalViewHolder(new ProfileLikedMusicalItemView(context));
                break;
        }

        return viewHolder;
    }

    public class MusicalViewHolder extends BaseViewHolder<Musical> implements View.OnClickListener {

        private ProfileLikedMusicalItemView musicalView;

        MusicalViewHolder(View itemView) {
            super(itemView);
            musicalView = (ProfileLikedMusicalItemView) itemView;
        }

        @Override
        public void initViews() {
            // Each cell is half the stored screen width tall.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStoredScreenWidth() / 2);
            itemView.setLayoutParams(params);
        }

        @Override
        public void initListeners() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDataBound() {
            musicalView.bindMusical(data);
        }

        @Override
        public void onClick(View v) {
            if (itemView instanceof ProfileLikedMusicalItemView) {
                onMusicalClicked(data);
            }
        }
    }

    class FootViewHolder extends BaseViewHolder {

        FootViewHolder(View itemView) {
            super(itemView);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only musical cells are bound; the footer holder carries no data.
        if (getItemViewType(position) == 1) {
            BaseViewHolder itemHolder = (BaseViewHolder) holder;
            itemHolder.bind(getMusical(position));
        }
    }

    /**
     * An empty list reports 0 even with a pageTag set, so no lone footer appears. For example, 9
     * musicals with a non-blank pageTag give 10, with the footer at position 9; a blank pageTag
     * gives 9.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (!CollectionUtils.isEmpty(musicals)) {
            count += musicals.size();
            if (!StringUtils2.isBlank(pageTag)) {
                count += 1;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return position == musicals.size() ? 2 : 1;
    }

    /**
     * Returns null for any index outside the list, including the footer position.
     */
    public Musical getMusical(int index) {
        return index >= 0 && index < musicals.size() ? musicals.get(index) : null;
    }

    /**
     * The footer spans 3 columns and every musical spans 1.
     */
    public int getSpanSize(int position) {
        int spanSize = 1;
        switch (getItemViewType(position)) {
            case 2:
                spanSize = 3;
                break;
            default:
                spanSize = 1;
                break;
        }
        return spanSize;
    }

    /**
     * Appends a page and notifies only the inserted range; 6 existing plus 3 new notifies inserts
     * at 6 to 8. An empty page with a blank pageTag instead notifies a removal at getItemCount(),
     * which then equals musicals.size(), the slot the footer held. pageTag is read at call time,
     * so it must already be blank for that branch.
     */
    public void appendMusicals(List<Musical> musicalList) {
        int count = 0;
        if (!CollectionUtils.isEmpty(musicalList)) {
            count = musicals.size();
            musicals.addAll(musicalList);
            notifyItemRangeInserted(count, musicalList.size());
        } else if (StringUtils2.isBlank(pageTag)) {
            notifyItemRemoved(getItemCount());
        }
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * With satisfied false, removes the first musical with this id. With true, loads the musical
     * from the filter DAO and puts it first, returning without a refresh if the lookup finds
     * nothing. A null id does nothing.
     */
    public void updateLiked(boolean satisfied, Long musicalId) {
        if (musicalId != null) {
            Musical musical;
            if (!satisfied) {
                Iterator<Musical> iterator = musicals.iterator();
                while (iterator.hasNext()) {
                    musical = iterator.next();
                    if (musical != null && musicalId.equals(musical.getId())) {
                        // Removing through the list rather than the iterator is followed at once
                        // by break, so the iterator is never advanced after the change and cannot
                        // throw ConcurrentModificationException.
                        musicals.remove(musical);
                        break;
                    }
                }
            } else {
                musical = DaoFactory.getFilterDao().findById(musicalId);
                if (musical == null) {
                    return;
                }
                musicals.add(0, musical);
            }

            notifyDataSetChanged();
        }
    }


    private void onMusicalClicked(Musical musical) {
        if (!CollectionUtils.isEmpty(musicals) && musical != null) {
            // indexOf matches by equals. A musical no longer in the list skips navigation, but the
            // click event below is still sent.
            int index = musicals.indexOf(musical);
            if (index >= 0) {
                ArrayList<Long> ids = new ArrayList<>();
                ids.addAll(MusicalHelper.getMusicalIds(musicals));
                AppNavigator.openMusicalPlayFromProfile(context, ids, index, pageTag, userId);
            }

            MusicallyApplication.getInstance().getPageStackTracker().newUserEvent("USER_CLICK", (Object) "CLICK_THUMBNAIL")
                    .putData("musical_id", musical.getMusicalId())
                    .putData("scm", musical.getScm())
                    .send();
        }
    }

}
