/*
 * Adapts the shared video-call user picker for adding people to a running call. In standalone mode
 * it changes the title to the add string. The back button is sent to the callback's onClear, and
 * the title bar's status bar is hidden. A confirmed selection goes to onItemsLoaded, and the
 * stored string serves as the highlight key. The owning dialog injects both fields.
 */
package com.talnenia.directly.wrapper.videocall.groupcall.call;

import android.os.Bundle;
import android.view.View;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.selectusergroup.SelectVideoCallFragment;
import com.talnenia.musically.uikit.navigationbar.MuseTitleBarLayout;

import java.util.ArrayList;

import app.media.ChatSessionManager;
import app.media.ResultCallback;

public class SelectMemberFragment extends SelectVideoCallFragment {

  private ResultCallback presenter;

  private String title;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (ChatSessionManager.getInstance().getConfig().isStandalone()) {
        setTitleRes(R.string.chat_im_add);
    }

    view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (presenter != null) {
          // Back only notifies the callback and does not pop or dismiss anything itself; with no
          // callback, it does nothing.
          presenter.onClear();
        }
      }
    });

    MuseTitleBarLayout museTitleBarLayout = (MuseTitleBarLayout) view.findViewById(R.id.mus_title_bar);
    museTitleBarLayout.hideStatusBar();
    // Applied last, after the title and the back handler are set up.
    applyTransparentBackground();
  }

  @Override protected void onSelectionConfirmed(ArrayList users) {
    if (presenter != null) {
      // Selections are dropped when no callback was set.
      presenter.onItemsLoaded(users);
    }
  }

  @Override protected String getHighlightKey() {
    // Stays null when setGroupId was never called before the base class asks for it.
    return title;
  }

  void setPresenter(ResultCallback presenter) {
    this.presenter = presenter;
  }

  void setGroupId(String title){
    this.title = title;
  }
}
