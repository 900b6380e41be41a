/*
 * ListView adapter of users shown as SocialMusersItemView rows, each marked as checked or not. The
 * checked state comes from a separate list given through setUsers, and the same
 * OnUserCheckedListener is passed to every row.
 */
package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.SocialMusersItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SocialMusersAdapter
  extends MusListAdapter<User>
{
  private SocialMusersItemView.OnUserCheckedListener mListener;
  /**
   * The checked users, separate from the items shown.
   */
  private List<User> mUsers = new ArrayList();
  
  public SocialMusersAdapter(Context context)
  {
    super(context);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder();
      convertView = new SocialMusersItemView(parent.getContext());
      holder.itemView= ((SocialMusersItemView) convertView);
      convertView.setTag(holder);
    }
    holder = (ViewHolder)convertView.getTag();
    User user = getItem(position);
    // contains relies on User.equals, so a row is checked only when its user equals one in the
    // checked list.
    holder.itemView.bind(user, this.mListener, this.mUsers.contains(user));
    return convertView;
  }
  
  public void setListener(SocialMusersItemView.OnUserCheckedListener listener)
  {
    this.mListener = listener;
  }
  
  public void setUsers(List<User> checkedUsers)
  {
    // Keeps the caller's list itself and does not refresh, so rows change only when they are next
    // bound.
    this.mUsers = checkedUsers;
  }
  
  final class ViewHolder
  {
    SocialMusersItemView itemView;

    private ViewHolder() {}
  }
}
