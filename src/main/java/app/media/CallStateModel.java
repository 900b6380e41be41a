package app.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.media.GroupCallContract.MemberState;

/**
 * The member grid of a group video call: one tile per member, in the order the presenter keeps
 * them, with the member's video while connected and a message while busy, declined or paused.
 * Names are the members' names in the call's conversation.
 */
public class CallStateModel extends RecyclerView.Adapter<VideoCallGroupHolder> {

    private final String sessionId;
    private final List<MemberState> members = new ArrayList<>();

    public CallStateModel(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Takes the current members and redraws the grid.
     */
    public void setMembers(LinkedHashMap<Long, MemberState> memberMap) {
        members.clear();
        if (memberMap != null) {
            members.addAll(memberMap.values());
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the members, so no tile keeps a member's video view.
     */
    public void release() {
        members.clear();
        notifyDataSetChanged();
    }

    @Override
    public VideoCallGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoCallGroupHolder(parent);
    }

    @Override
    public void onBindViewHolder(VideoCallGroupHolder holder, int position) {
        MemberState member = members.get(position);
        User user = ChatSessionManager.getInstance().getUser(member.userId);
        if (user != null) {
            holder.setUsername(user.getNickNameInGroup(sessionId));
            if (user.getIcon() != null) {
                holder.setAvatar(user.getIcon());
            }
        }
        holder.setVideoView(member.call != null ? member.call.getWrappedView() : null);
        holder.setCallState(toTileState(member.state));

        // Two tiles a row, the rows sharing the screen height; with an odd count the last tile
        // (the user's own, which the presenter keeps last) takes a whole row.
        int count = members.size();
        int rows = (count + 1) / 2;
        int height = ScreenUtils.getScreenHeight() / Math.max(rows, 1);
        boolean wholeRow = count % 2 == 1 && position == count - 1;
        holder.setLayoutSize(wholeRow ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenWidth() / 2, height);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Member states (0 video on, 1 calling, 2 line busy, 3 declined, 4 declined as unsupported,
     * 5 video paused) to the tile's (1 calling, 2 line busy, 3 connected, 4 paused, 5 declined).
     */
    private static int toTileState(int memberState) {
        switch (memberState) {
            case 0:
                return 3;
            case 2:
                return 2;
            case 3:
            case 4:
                return 5;
            case 5:
                return 4;
            default:
                return 1;
        }
    }
}
