/*
 * Binds a share screen's views to fields of a ShareMusicalActivity and later detaches them. The
 * constructor finds each view by id under source and stores it on target; unbind clears those same
 * fields and then target, so it must follow construction and can succeed only once.
 */
package com.talnenia.musically.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnenia.musically.R;
import com.talnenia.musically.musuikit.loadingview.LoadingView;

public class ShareMusicalActivity_ViewBinding<T extends ShareMusicalActivity> implements Unbinder {
  protected T target;

  public ShareMusicalActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if source lacks the id or the view has another type,
    // so the layout must hold all eleven views.
    target.mShareButtonInstagram = Utils.findRequiredViewAsType(source, R.id.shareButtonInstagram, "field 'mShareButtonInstagram'", ImageButton.class);
    target.mShareButtonFacebook = Utils.findRequiredViewAsType(source, R.id.shareButtonFacebook, "field 'mShareButtonFacebook'", ImageButton.class);
    target.mShareButtonTwitter = Utils.findRequiredViewAsType(source, R.id.shareButtonTwitter, "field 'mShareButtonTwitter'", ImageButton.class);
    target.mShareButtonFacebookMessenger = Utils.findRequiredViewAsType(source, R.id.shareButtonFacebookMessenger, "field 'mShareButtonFacebookMessenger'", ImageButton.class);
    target.mShareButtonWhatsapp = Utils.findRequiredViewAsType(source, R.id.shareButtonWhatsapp, "field 'mShareButtonWhatsapp'", ImageButton.class);
    target.mShareButtonCopylink = Utils.findRequiredViewAsType(source, R.id.shareButtonCopylink, "field 'mShareButtonCopylink'", ImageButton.class);
    target.mShareButtonEmail = Utils.findRequiredViewAsType(source, R.id.shareButtonEmail, "field 'mShareButtonEmail'", ImageButton.class);
    target.mShareButtonSMS = Utils.findRequiredViewAsType(source, R.id.shareButtonSMS, "field 'mShareButtonSMS'", ImageButton.class);
    target.mShareButtonMore = Utils.findRequiredViewAsType(source, R.id.shareButtonMore, "field 'mShareButtonMore'", ImageButton.class);
    // The loading view is read from the exportLoading id, not one named after the field.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.exportLoading, "field 'mLoadingView'", LoadingView.class);
    target.closeIcon = Utils.findRequiredViewAsType(source, R.id.closeIcon, "field 'closeIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the activity from holding on to the views after unbinding.
    target.mShareButtonInstagram = null;
    target.mShareButtonFacebook = null;
    target.mShareButtonTwitter = null;
    target.mShareButtonFacebookMessenger = null;
    target.mShareButtonWhatsapp = null;
    target.mShareButtonCopylink = null;
    target.mShareButtonEmail = null;
    target.mShareButtonSMS = null;
    target.mShareButtonMore = null;
    target.mLoadingView = null;
    target.closeIcon = null;

    // Clearing target last marks this binder as spent and drops its reference to the activity.
    this.target = null;
  }
}
