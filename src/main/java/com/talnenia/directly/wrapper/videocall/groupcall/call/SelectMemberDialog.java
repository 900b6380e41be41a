/*
 * Dialog shell for choosing members to add to a call. It applies a transparent style and inflates
 * a plain container. When its view is ready, it adds a SelectMemberFragment as a child, giving it
 * the stored title, the result callback and this dialog's own arguments. setPresenter and setTitle
 * must be called before the view is created, because onViewCreated reads both fields only there.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.call;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnenia.directly.wrapper.R;

import app.media.ResultCallback;

public class SelectMemberDialog extends DialogFragment {

  private ResultCallback presenter;

  private String title;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle only takes effect before the dialog is created, which is why it is called here and
    // not later.
    setStyle(DialogFragment.STYLE_NORMAL,R.style.TransparentDialog);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.chat_im_base_fragment_container, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
    selectMemberFragment.setGroupId(title);
    selectMemberFragment.setPresenter(presenter);
    selectMemberFragment.setArguments(getArguments());
    // The child manager scopes the picker to this dialog, so it is removed when the dialog is
    // dismissed.
    getChildFragmentManager().beginTransaction()
        .add(R.id.fl_base_container, selectMemberFragment)
        .commit();
  }

  public void setPresenter(ResultCallback presenter) {
    this.presenter = presenter;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
