/*
 * Lists friend relationships with an avatar, a display name and an @handle. Each row is inflated
 * once and keeps a FriendViewHolder in its tag, so binding a recycled row only sets its content.
 */
package com.talnenia.musically.directly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.media.FrescoImageHelper;
import com.talnenia.musically.common.utils.StringHelper;
import app.media.TypefaceCache;
import com.talnenia.musically.directly.R;
import com.talnenia.musically.musservice.directlydomain.DirectUserRelationship;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.musuikit.ownfonttextview.AvenirTextView;

public class DirectlyFriendsAdapter extends MusListAdapter<DirectUserRelationship> {
    public DirectlyFriendsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getAdapterContext()).inflate(R.layout.layout_directly_friend_detail, parent,
                    false);
            convertView.setTag(new FriendViewHolder(convertView));
        }

        FriendViewHolder viewHolder = (FriendViewHolder) convertView.getTag();
        viewHolder.bind(getItem(position));

        return convertView;
    }

    /**
     * Caches the three row views, so bind does not search the layout again for each item.
     */
    class FriendViewHolder {
        private UserCycleImgView avatarView;
        private AvenirTextView nameView;
        private AvenirTextView handleNameView;

        FriendViewHolder(View itemView) {
            avatarView = (UserCycleImgView) itemView.findViewById(R.id.iv_friend_avatar);
            nameView = (AvenirTextView) itemView.findViewById(R.id.tv_friend_name);
            handleNameView = (AvenirTextView) itemView.findViewById(R.id.tv_friend_handleName);
        }

        void bind(DirectUserRelationship friends) {

            FrescoImageHelper.loadCircleImageKeepHierarchy(friends.getIcon(),
                    avatarView.getSimpleDraweeView());

            // The typeface is set on every bind, so each row uses the regular typeface whether or
            // not it was recycled.
            nameView.setTypeface(TypefaceCache.getInstance().getRegularTypeface());
            // A blank nickname falls back to the handle. For example, user name "user1" with
            // nickname "" shows "@user1" on both lines, while nickname "Sam" shows "Sam" above
            // "@user1".
            if (StringHelper.isBlank(friends.getNickName())) {
                nameView.setText(String.format("@%s", friends.getUserName()));
            }
            else {
                nameView.setText(friends.getNickName());
            }
            handleNameView.setText(String.format("@%s", friends.getUserName()));
        }

    }

}
