/*
 * Presents a full-screen share page for one Musical passed in the launching intent, wiring one
 * button per share channel and a close icon. Each share button first checks the musical with
 * MusicalHelper.checkNotPrivate, then records tracking events and hands the musical and a
 * ShareType to the MusicalShareManager singleton. A main-looper handler is registered with that
 * manager, and the messages it receives drive the loading view, hand work to ShareHelper or
 * ShareHelper2, and post a duration event. WhatsApp goes through an extra two-button dialog whose
 * choice comes back through onItemSelected. On destroy the handler is cleared and unregistered and
 * the export directory is deleted.
 */
package com.talnenia.musically.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.common.statistics.AppHooks;
import com.talnenia.musically.common.tracking.AppsFlyerTracker;
import com.talnenia.musically.common.utils.ContextUtils;
import app.media.StorageDirs;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.dialog.MusDialogs;
import com.talnenia.musically.musuikit.iosdialog.MusIosDialog;
import com.talnenia.musically.musuikit.loadingview.LoadingView;
import app.media.ShareHelper;
import com.talnenia.musically.musuikit.share.ShareType;
import app.media.MusicalHelper;
import app.media.ShareHelper2;
import app.media.MusicalShareManager;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Implements the dialog listener so the WhatsApp choice dialog opened in showShareDialog reports
 * the selected button back to onItemSelected on this activity.
 */
public class ShareMusicalActivity extends BaseFragmentActivity
    implements MusIosDialog.OnItemSelectedListener {
  @BindView(R.id.exportLoading) LoadingView mLoadingView;
  @BindView(R.id.closeIcon) TextView closeIcon;
  @BindView(R.id.shareButtonInstagram) ImageButton mShareButtonInstagram;
  @BindView(R.id.shareButtonFacebook) ImageButton mShareButtonFacebook;
  @BindView(R.id.shareButtonTwitter) ImageButton mShareButtonTwitter;
  @BindView(R.id.shareButtonFacebookMessenger) ImageButton mShareButtonFacebookMessenger;
  @BindView(R.id.shareButtonWhatsapp) ImageButton mShareButtonWhatsapp;
  @BindView(R.id.shareButtonCopylink) ImageButton mShareButtonCopylink;
  @BindView(R.id.shareButtonEmail) ImageButton mShareButtonEmail;
  @BindView(R.id.shareButtonSMS) ImageButton mShareButtonSMS;
  @BindView(R.id.shareButtonMore) ImageButton mShareButtonMore;

  /**
   * Read from the "KEY.SHARE.MUSICAL" extra; stays null if the intent has no extras, and can also
   * be null if that key is absent.
   */
  private Musical musical;

  /**
   * Refers to this same activity, for use inside the anonymous click listeners, where a bare this
   * would be the listener.
   */
  private final BaseFragmentActivity activity = this;

  /**
   * Created only when the intent carries extras, so it can be null; onDestroy checks for that
   * before clearing it.
   */
  private ShareMusicalActivity.ShareHandler shareHandler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView, so these two calls come ahead of
    // the content being set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_musical);
    setPage(SPage.PAGE_SHARE);
    ButterKnife.bind(this);
    // Without extras the method stops here: no handler is registered and no button gets a
    // listener.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      musical = (Musical) bundle.getSerializable("KEY.SHARE.MUSICAL");
      // Bound to the main looper so handleMessage runs on the UI thread and may touch the loading
      // view directly.
      shareHandler = new ShareMusicalActivity.ShareHandler(getMainLooper());
      MusicalShareManager.getInstance().setHandler(shareHandler);
      mShareButtonInstagram.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Every channel except WhatsApp and More uses the same order: privacy check, click event
          // with the musical id, warn hook, install-tracking share event, then the share call with
          // its ShareType and channel name.
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_IG")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "instagram");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_INSTAGRAM, musical, "instagram");
          }
        }
      });
      mShareButtonFacebook.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_FB")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "facebook");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_FACEBOOK, musical, "facebook");
          }
        }
      });
      mShareButtonTwitter.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_TWITTER")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "twitter");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_TWITTER, musical, "twitter");
          }
        }
      });
      mShareButtonFacebookMessenger.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_FBM")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "facebook_messenger");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this,
                ShareType.SHARE_TYPE_FACEBOOK_MESSENGER,
                musical, "facebook_messenger");
          }
        }
      });
      mShareButtonWhatsapp.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_WHATSAPP")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            // WhatsApp does not share directly; it opens a dialog whose buttons 19 and 20 are
            // handled in onItemSelected.
            showShareDialog(musical);
          }
        }
      });
      mShareButtonCopylink.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_LINK")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "copy_link");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_COPYLINK, musical, "copy_link");
          }
        }
      });
      mShareButtonEmail.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_EMAIL")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "email");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_EMAIL, musical, "email");
          }
        }
      });
      mShareButtonSMS.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            MusicallyApplication.getInstance().getPageStackTracker()
                .createEvent("USER_CLICK", (Object) "SHARE_MESSAGE")
                .addProperty("musical_id", musical.getMusicalId())
                .post();
            AppHooks.getInstance().onWarn(activity, "sms_text");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_SMS_TEXT, musical, "sms_text");
          }
        }
      });
      mShareButtonMore.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // The More button posts no USER_CLICK event, unlike the other channels.
          if (MusicalHelper.checkNotPrivate(activity, musical)) {
            AppHooks.getInstance().onWarn(activity, "max");

            AppsFlyerTracker.getInstance().trackShareVideo(ContextUtils.app());
            MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_MAX, musical, "max");
          }
        }
      });
      // ARGB value, so this is fully opaque black.
      closeIcon.setTextColor(0xFF000000);
      closeIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // The edit activities are closed before this one finishes.
          MusicallyApplication.getInstance().finishEditActivities();
          finish();
        }
      });
      // A local-only musical gets the copy-link button disabled and drawn at half opacity; the
      // null check covers an intent whose extras lack the musical.
      if (musical != null && musical.isLocalOnly()) {
        mShareButtonCopylink.setEnabled(false);
        mShareButtonCopylink.setAlpha(0.5f);
      }
    }
  }

  @Override public void onBackPressed() {
    // Any exception from the superclass back handling is caught, so the edit activities are still
    // finished and this activity still closes.
    try {
      super.onBackPressed();
    } catch (Exception e) {
    }
    MusicallyApplication.getInstance().finishEditActivities();
    finish();
  }

  @Override protected void onDestroy() {
    if (shareHandler != null) {
      // Passing null removes every pending callback and message, so none reaches handleMessage
      // after the views are gone.
      shareHandler.removeCallbacksAndMessages(null);
      MusicalShareManager.getInstance().setHandler(null);
    }
    // The export directory is deleted on every destroy; a failure is only printed and does not
    // stop super.onDestroy.
    File tmpFile = StorageDirs.getDirectory("export");
    try {
      FileUtils.deleteDirectory(tmpFile);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * Inner class so it can reach mLoadingView; startTime is set by message 0 and read by message 1,
   * so a 1 without an earlier 0 measures from zero.
   */
  private class ShareHandler extends Handler {
    private long startTime;

    public ShareHandler(Looper looper) {
      super(looper);
    }

    @Override public void handleMessage(Message msg) {
      // Example: 0 stores start 1000 and shows the view, 2 with obj 40 shows "40%", then 1 at 3500
      // posts a duration of 2500 and resets the view.
      switch (msg.what) {
        case 0:
          startTime = System.currentTimeMillis();
          // falls through to show the loading view
        case 4:
          if (msg.obj != null) {
            // obj must be an Integer here; it is unboxed and passed as the progress type before
            // the view is shown.
            int type = (int) msg.obj;
            mLoadingView.setProgressType(type);
          }
          mLoadingView.show();
          break;
        case 1:
          new SSystemEvent("SYS_RESPONSE",
              "SHARE_TO_OTHER_MEDIA_DURATION").addProperty("duration",
              (System.currentTimeMillis() - startTime)).post();
          // falls through to hide the loading view
        case 5:
          mLoadingView.reset();
          break;
        case 2:
        case 6:
          // Unlike cases 0 and 4, there is no null check, so these messages must carry an Integer;
          // a null obj would fail on unboxing.
          int progress = (int) msg.obj;
          mLoadingView.setProgressValue(progress + "%");
          break;
        case 3:
        case 7:
          mLoadingView.reset();
          break;
        case 8:
          // A null ShareType is ignored; otherwise ShareHelper decides whether to share or warn
          // for this activity.
          ShareType shareType = (ShareType) msg.obj;
          if (shareType != null) {
            ShareHelper.getInstance().shareOrWarn(shareType, ShareMusicalActivity.this);
          }
          break;
        case 9:
          // Expects "path", "share_type" and "text" in the message data; new File(filePath) throws
          // if "path" is missing.
          Bundle bundle = msg.getData();
          String filePath = bundle.getString("path");
          ShareType type = (ShareType) bundle.getSerializable("share_type");
          String title = bundle.getString("text");
          Uri fileUri = Uri.fromFile(new File(filePath));
          ShareHelper2.share(ShareMusicalActivity.this, filePath, title, type);
          break;
      }
    }
  }

  public void showShareDialog(Musical musical) {
    // Button codes 19 and 20 are the ones onItemSelected switches on; the musical is given to the
    // dialog and comes back as its data argument.
    MusDialogs.createIosDialog(this, musical, ShareMusicalActivity.this, null, -1,
        MusDialogs.toIntList(new int[]{19, 20})).create();
  }

  @Override public void onItemSelected(int type, int buttonType, Object data) {
    // The data is expected to be the Musical given to createIosDialog; a null value, or any button
    // code other than 19 or 20, does nothing.
    Musical ms = (Musical) data;
    if (ms != null) {
      switch (buttonType) {
        case 19:
          // Code 19 shares the WhatsApp text form under the "copy_link" channel name, code 20 the
          // file form under "copy_file".
          MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_WHATSAPP_TEXT, ms, "copy_link");
          break;
        case 20:
          MusicalShareManager.getInstance().share(ShareMusicalActivity.this, ShareType.SHARE_TYPE_WHATSAPP_FILE, ms, "copy_file");
          break;
      }
    }
  }
}
