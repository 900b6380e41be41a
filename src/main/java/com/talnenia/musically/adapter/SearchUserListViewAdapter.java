package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnenia.musically.R;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.customview.UserCycleImgView;
import com.talnenia.musically.uikit.fonttext.FontableTextView;

import java.util.ArrayList;
import java.util.List;

import app.media.FrescoImageHelper;
import app.media.UserDtoMapper;

/**
 * List rows showing each user's avatar, nickname and handle.
 */
public class SearchUserListViewAdapter
  extends BaseAdapter
{
  private LayoutInflater mInflater;
  private List<User> mUsers = new ArrayList();
  
  public SearchUserListViewAdapter(Context paramContext)
  {
    this.mInflater = LayoutInflater.from(paramContext);
  }
  
  public void clear()
  {
    this.mUsers.clear();
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return this.mUsers.size();
  }
  
  public Object getItem(int paramInt)
  {
    return this.mUsers.get(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    // The id is just the position, so ids do not stay with a user when the list changes.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      // Inflated without a parent, so no parent layout params are applied to the row root.
      paramView = this.mInflater.inflate(R.layout.adapter_user_detail, null);
      localViewHolder.nameView= ((FontableTextView)paramView.findViewById(R.id.user_name));
      localViewHolder.handleView= ((FontableTextView)paramView.findViewById(R.id.user_handle));
      localViewHolder.avatarView= ((UserCycleImgView)paramView.findViewById(R.id.user_icon));
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    // Out-of-range positions and null users are skipped. A recycled row then keeps the previous
    // user's content.
    if ((paramInt >= 0) && (paramInt < this.mUsers.size()))
    {
      User localUser = this.mUsers.get(paramInt);
      if (localUser != null)
      {
        FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(localUser), localViewHolder.avatarView.getSimpleDraweeView());
        localViewHolder.nameView.setText(localUser.getNickName());
        // For example, handle "abc" is shown as "@abc".
        localViewHolder.handleView.setText("@" + localUser.getHandle());
        localViewHolder.avatarView.setUserFeaturedEnable(localUser.isFeatured());
      }
    }
    return paramView;
  }
  
  public void setUsers(List<User> paramList)
  {
    // Keeps the given list, not a copy. clear() empties that same list, so it also empties the
    // caller's list.
    this.mUsers = paramList;
    notifyDataSetChanged();
  }
  
  static class ViewHolder
  {
    UserCycleImgView avatarView;
    FontableTextView handleView;
    FontableTextView nameView;

    private ViewHolder() {}
  }
}
