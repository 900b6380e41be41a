/*
 * Adds the settings ListView to the base title-bar binding; unbind nulls it, refuses a second
 * call, and then lets the base binding clear its own views.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseTitlebarFragmentActivity_ViewBinding;

public class PushNotificationSettingsActivity_ViewBinding extends BaseTitlebarFragmentActivity_ViewBinding {
  private PushNotificationSettingsActivity target;

  public PushNotificationSettingsActivity_ViewBinding(PushNotificationSettingsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Binding fails if the layout lacks this id or the view is not a ListView.
    target.mSettingsListView = Utils.findRequiredViewAsType(source, R.id.lv_push_notifications_settings, "field 'mSettingsListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PushNotificationSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsListView = null;

    super.unbind();
  }
}
