/*
 * ListView adapter for user search results. It inflates adapter_user_detail rows and caches their
 * avatar, name and handle views in a ViewHolder stored as the row's tag. setUsers swaps in a new
 * list and clear empties the current one, and both refresh the list.
 */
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

public class SearchUserListViewAdapter
  extends BaseAdapter
{
  private LayoutInflater mInflater;
  private List<User> mUsers = new ArrayList();
  
  public SearchUserListViewAdapter(Context context)
  {
    this.mInflater = LayoutInflater.from(context);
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
  
  public Object getItem(int position)
  {
    // Unlike getView, this does no bounds check, so an out-of-range position throws from List.get.
    return this.mUsers.get(position);
  }
  
  public long getItemId(int position)
  {
    // The row position is used as its id, so ids change whenever the list changes.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      // With a null root, the layout's own root layout parameters are not applied.
      convertView = this.mInflater.inflate(R.layout.adapter_user_detail, null);
      holder.nameView= ((FontableTextView)convertView.findViewById(R.id.user_name));
      holder.handleView= ((FontableTextView)convertView.findViewById(R.id.user_handle));
      holder.avatarView= ((UserCycleImgView)convertView.findViewById(R.id.user_icon));
      convertView.setTag(holder);
    }
    else
    {
      // Recycled rows already carry their ViewHolder as the tag, so the view lookups are skipped.
      holder = (ViewHolder)convertView.getTag();
    }
    // Out-of-range positions or null users leave the recycled row showing its previous content.
    if ((position >= 0) && (position < this.mUsers.size()))
    {
      User user = this.mUsers.get(position);
      if (user != null)
      {
        FrescoImageHelper.loadCircleImageKeepHierarchy(UserDtoMapper.getAvatarUrl(user), holder.avatarView.getSimpleDraweeView());
        holder.nameView.setText(user.getNickName());
        // The handle is shown with an @ in front, so the handle "abc" is shown as "@abc".
        holder.handleView.setText("@" + user.getHandle());
        holder.avatarView.setUserFeaturedEnable(user.isFeatured());
      }
    }
    return convertView;
  }
  
  public void setUsers(List<User> users)
  {
    this.mUsers = users;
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
