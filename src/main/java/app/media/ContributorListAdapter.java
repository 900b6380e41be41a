/*
 * Shows the users who contributed gifts, each row with an avatar and a featured badge, and reports
 * row taps to a listener. Each row view carries its bound LiveUser as its tag. Click handling and
 * late profile loads both read that tag. When a user has no icon URL, the profile is fetched and
 * the row is updated only if it still shows that user.
 */
package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.lively.R;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.util.ArrayList;
import java.util.List;

public class ContributorListAdapter extends RecyclerView.Adapter<ContributorListAdapter.ContributorViewHolder>
        implements View.OnClickListener {
    private List<LiveUser> users = new ArrayList<>();
    private OnUserClickListener listener;
    /**
     * Fetches full profiles for users whose icon URL is blank.
     */
    private LiveUserManager userSource = new LiveUserManager();

    @Override
    public ContributorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_contributor, parent, false);
        // The adapter itself handles every row click; onClick finds the user through the row's
        // tag.
        itemView.setOnClickListener(this);
        return new ContributorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ContributorViewHolder holder, int position) {
        LiveUser user = getUser(position);
        if (user != null) {
            // The tag is set before anything else so later clicks and async callbacks can tell
            // which user this row currently shows.
            holder.itemView.setTag(user);
            updateFeaturedBadge(holder, user);
            if (StringUtils2.isNotBlank(user.getIconUrl())) {
                ImageLoader.load(user.getIconUrl(), holder.avatarView);
            }else {
                userSource.fetchUserProfile(user.getUserId(), new ApiCallback<LiveUser>() {
                    @Override
                    public void onSuccess(LiveUser result) {
                        LiveUser oldUser = (LiveUser) holder.itemView.getTag();
                        // The row may have been recycled for another user before the fetch
                        // returned, so the result is applied only if the user id still matches the
                        // tag.
                        if (result.getUserId() == oldUser.getUserId()) {
                            holder.itemView.setTag(result);
                            ImageLoader.load(result.getIconUrl(), holder.avatarView);
                            updateFeaturedBadge(holder, result);
                        }
                    }
                });
            }
        }
    }

    protected void updateFeaturedBadge(ContributorViewHolder holder, LiveUser user) {
        if (user.isFeatured()) {
            holder.featuredView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
            // the user is featured.
            holder.featuredView.setVisibility(View.INVISIBLE);
        }
    }

    public LiveUser getUser(int position) {
        // Out-of-range positions return null instead of throwing; onBindViewHolder then leaves the
        // row unbound.
        if (position < users.size() && position >= 0) {
            return users.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            LiveUser user = (LiveUser) v.getTag();
            if (user != null) {
                listener.onUserClick(user);
            }
        }
    }

    public void setListener(ContributorListAdapter.OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(LiveUser user);
    }

    public static class ContributorViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarView;
        private ImageView featuredView;

        public ContributorViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_user_icon);
            featuredView = (ImageView) itemView.findViewById(R.id.icon_user_featured);
        }
    }
}
