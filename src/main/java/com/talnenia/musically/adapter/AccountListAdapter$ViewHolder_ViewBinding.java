/*
 * Binds the two text views of an account row holder by looking them up by id in the row view, and
 * releases them again. The constructor fills the holder fields, and unbind clears them along with
 * the stored holder.
 */
package com.talnenia.musically.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;

public final class AccountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountListAdapter.ViewHolder holder;

  public AccountListAdapter$ViewHolder_ViewBinding(AccountListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nick_name_text_view, "field 'nickNameTextView'", TextView.class);
    holder.userHandleTextView = Utils.findRequiredViewAsType(source, R.id.user_handle_text_view, "field 'userHandleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountListAdapter.ViewHolder holder = this.holder;
    // The holder reference is cleared first, so a second unbind call finds null and throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.nickNameTextView = null;
    holder.userHandleTextView = null;
  }
}
