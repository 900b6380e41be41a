package com.talnenia.musically.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.musically.customview.itemview.SocialMusersItemView;
import com.talnenia.musically.musservice.domain.User;
import com.talnenia.musically.musuikit.adapter.MusListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * User list in which a row is shown checked when its user is in mUsers.
 */
public class SocialMusersAdapter
  extends MusListAdapter<User>
{
  private SocialMusersItemView.OnUserCheckedListener mListener;
  /**
   * The checked set is separate from the items shown, which come from getItems().
   */
  private List<User> mUsers = new ArrayList();
  
  public SocialMusersAdapter(Context paramContext)
  {
    super(paramContext);
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      paramView = new SocialMusersItemView(paramViewGroup.getContext());
      localViewHolder.itemView= ((SocialMusersItemView) paramView);
      paramView.setTag(localViewHolder);
    }
    localViewHolder = (ViewHolder)paramView.getTag();
    User localUser = getItem(paramInt);
    // Membership uses User.equals and is worked out again on every bind.
    localViewHolder.itemView.bind(localUser, this.mListener, this.mUsers.contains(localUser));
    return paramView;
  }
  
  public void setListener(SocialMusersItemView.OnUserCheckedListener paramOnUserCheckedListener)
  {
    this.mListener = paramOnUserCheckedListener;
  }
  
  public void setUsers(List<User> paramList)
  {
    // Stores the given list without notifying. Visible rows update only when rebound.
    this.mUsers = paramList;
  }
  
  final class ViewHolder
  {
    SocialMusersItemView itemView;

    private ViewHolder() {}
  }
}
