/*
 * Butter Knife binder for PlusVideoThumbsAdapter.VideoThumbViewHolder: the constructor finds the
 * required iv_thumb view, cast to SimpleDraweeView, and stores it in the holder, and unbind
 * releases it.
 */
package com.talnenia.musically.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnenia.musically.R;

public class PlusVideoThumbsAdapter$VideoThumbViewHolder_ViewBinding
  implements Unbinder
{
  private PlusVideoThumbsAdapter.VideoThumbViewHolder target;
  
  public PlusVideoThumbsAdapter$VideoThumbViewHolder_ViewBinding(PlusVideoThumbsAdapter.VideoThumbViewHolder holder, View source)
  {
    this.target = holder;
    // findRequiredViewAsType throws when the id is missing, and puts the quoted field description
    // in the error message.
    holder.mIvThumb=Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'mIvThumb'", SimpleDraweeView.class);
  }
  
  @Override
  public void unbind()
  {
    PlusVideoThumbsAdapter.VideoThumbViewHolder holder = this.target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a second unbind call fail with the exception above.
    this.target = null;
    holder.mIvThumb=null;
  }
}
