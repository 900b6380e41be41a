/*
 * Shows a tag's detail page: a head view with the tag's info, a tab strip with a pager of musical
 * lists, and a share flow for the tag. initComponents attaches a TagPresenter, and initState reads
 * the tag name from the intent and asks that presenter for the tag and its tabs. The answers
 * arrive through showTag and showTabs, which fill the head view and build the pager adapter. The
 * share button opens a dialog of platform ids; the choice lands in onItemClick, which calls
 * TagShareHelper or the music service. The helper's messages come back through MessageHandler on
 * the main looper and drive mLoadingView.
 */
package com.talnenia.musically.detail.tagdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talnenia.musically.R;
import com.talnenia.musically.detail.BaseDetailActivity;
import com.talnenia.musically.detail.detailmusical.DetailMusicalFragment;
import com.talnenia.musically.detail.detailmusical.adapter.DetailViewPagerAdapter;
import com.talnenia.musically.detail.tagdetail.view.TagDetailsHeadView;
import com.talnenia.musically.detail.tagdetail.view.TagShareView;
import com.talnenia.musically.muscenter.api.data.MusicalPage;
import com.talnenia.musically.musservice.domain.Musical;
import com.talnenia.musically.musservice.domain.MusicalTag;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;
import com.talnenia.musically.musuikit.dialog.MusIosDialog;
import com.talnenia.musically.musuikit.share.ShareType;

import java.util.ArrayList;
import java.util.List;

import app.media.MusDialogs;
import app.media.ServiceRegistry;
import app.media.ShareConfig;
import app.media.ShareHelper;
import app.media.ShareHelper2;
import app.media.TagShareHelper;
import app.media.TagContract;
import app.media.TagPresenter;

/**
 * tag详情界面
 */
public class TagDetailsActivity extends BaseDetailActivity<TagDetailsHeadView> implements MusIosDialog.OnItemClickListener,
    TagContract.View2 {

  /**
   * The presenter must be attached here because initState calls searchTagByName and loadTabs on
   * it. The indicator is tied to the pager so it follows the adapter set later by showTabs.
   */
  @Override public void initComponents() {
    super.initComponents();
    setSwipeListener(new TagPresenter());
    setPage(SPage.PAGE_TAG_DETAIL);
    this.mTbIndicatorContainer.setupWithViewPager(this.mVpContainer);
  }

  /**
   * Creates the head view that initState binds later. The shared loading view is handed over so
   * the head view can show its own download progress.
   */
  @Override public void usesCustomTitleBar() {
    this.content = new TagDetailsHeadView(this);
    this.content.setLoadView(this.mLoadingView);
  }

  /**
   * tabNames is only set by showTabs, so tab clicks before then are not tracked. The position
   * indexes straight into the keys list passed there.
   */
  @Override public void onTabSelected(int position) {
    if (tabNames != null && !tabNames.isEmpty()) {
      trackTabClick(tabNames.get(position));
    }
  }

  /**
   * The platform chooser's result comes back to onItemClick.
   */
  @Override public void onRightClicked() {
    super.onRightClicked();
    this.showShareDialog();
  }

  /**
   * This is the server tag received through showTag. onItemClick reads its description and share
   * URL, so sharing relies on it having arrived.
   */
  private MusicalTag tag;
  private String tagName;
  private TagContract.Presenter presenter;
  private MessageHandler handler;
  /**
   * Null until showTabs receives a non-empty key list; addHeadContainerView and
   * getCurrentFragmentIds return null until then.
   */
  DetailViewPagerAdapter pagerAdapter;
  private List<String> tabNames;
  /**
   * Holds the musical selected in the pager at the time of the last share, and it is passed to
   * each share call.
   */
  private Musical musical;

  /**
   * Accepts the tag name under either of two extra keys, with "tagName" taking precedence. With
   * neither key, tagName stays null and is still passed to the head view and the presenter.
   */
  @Override public void initState() {
    Intent intent = getIntent();
    if (intent.hasExtra("tagName")) {
      this.tagName = intent.getStringExtra("tagName");
    } else if (intent.hasExtra("tag_for_tagdetailsactivity")) {
      this.tagName = intent.getStringExtra("tag_for_tagdetailsactivity");
    }
    this.setTitleAndRightImage("", R.drawable.ic_title_share);
    this.hideLeftAction();

    // The head view first binds the locally stored tag and writes the "#name" text into the title
    // bar's title view.
    this.content.bindTag(this.tagName, this.mCommonTitleBar.getTitle());
    this.content.setLoadView(this.mLoadingView);

    this.presenter.searchTagByName(this.tagName);
    this.presenter.loadTabs(this.tagName);

    // Bound to the main looper so share progress messages from TagShareHelper update mLoadingView on
    // the UI thread.
    handler = new MessageHandler(getMainLooper());
    TagShareHelper.getInstance().setHandler(handler);
  }

  /**
   * Drops queued messages so no later case touches mLoadingView or starts a share after
   * destruction. Nulling the handler makes the guard skip this on any repeated call.
   */
  @Override protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
  }

  /**
   * Sends a user click event with the tab name attached as data.
   */
  private void trackTabClick(String tabName) {
    createUserEvent("USER_CLICK", (Object) "CLICK_TAGDETAIL_TAB").putData("tab_name", tabName).send();
  }

  /**
   * Maps share messages by msg.what. Codes 0 and 4 show the loader, 1 and 5 hide it, 2 and 6 set
   * progress, and 3 and 7 hide it. Code 8 shares by the ShareType in obj, code 9 shares a video
   * described by the message Bundle, and any other code is ignored.
   */
  class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
      super(looper);
    }

    /**
     * Set by code 0 and read by code 1 to report the share duration; if code 1 arrives without a
     * prior 0, it measures from 0.
     */
    private long startTime;

    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        // There is no break here: after recording the start time, code 0 falls into code 4's
        // branch that shows the loader.
        case 0:
          startTime = System.currentTimeMillis();
        case 4:
          if (msg.obj != null) {
            int source = (Integer) msg.obj;
          }
          mLoadingView.show();
          break;
        // Falls through into code 5, so the duration is reported and then the loader is hidden.
        // For example, a start at 1000 ms and an end at 4500 ms reports 3500.
        case 1:
          new SSystemEvent("SYS_RESPONSE", "SHARE_TO_OTHER_MEDIA_DURATION")
              .putData("duration", Long.valueOf(System.currentTimeMillis() - startTime)).send();
        case 5:
          mLoadingView.hide();
          break;
        case 2:
        case 6:
          // obj must be an Integer percentage for these codes.
          int progress = (Integer) msg.obj;
          mLoadingView.setProgress(progress);
          break;
        case 3:
        case 7:
          mLoadingView.hide();
          break;
        case 8:
          ShareType shareType = (ShareType) msg.obj;
          if (null != shareType) {
            ShareHelper.getInstance().shareOrWarn(shareType, TagDetailsActivity.this);
          }
          break;
        // The Bundle must carry "path", a serializable ShareType under "share_type", and "text".
        case 9:
          Bundle data = msg.getData();
          String videoPath = data.getString("path");
          ShareType type = (ShareType) data.getSerializable("share_type");
          String text = data.getString("text");
          ShareHelper2.share(TagDetailsActivity.this, videoPath, text, type);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Builds the item ids shown in the chooser, and each id is handled by onItemClick. One id is
   * added only when the music service has chat enabled. ShareConfig.isPlatformEnabled picks one of
   * two five-id sets, and 31 appears in both.
   */
  private void showShareDialog() {
    List<Integer> platforms = new ArrayList<>();
    if (ServiceRegistry.getMusicService().isChatEnable()) {
      platforms.add(225);
    }

    if (ShareConfig.isPlatformEnabled()) {
      platforms.add(33);
      platforms.add(26);
      platforms.add(45);
      platforms.add(32);
      platforms.add(31);
    } else {
      platforms.add(29);
      platforms.add(30);
      platforms.add(31);
      platforms.add(28);
      platforms.add(27);
    }

    // This activity is passed as the click listener, so the choice returns to onItemClick.
    MusDialogs.createIosDialog(this, null, this, "", -1, platforms).show();
  }

  /**
   * Tracks the share, takes the pager's selected musical, then dispatches by item id. When no
   * musical is selected, a TagShareView bound to the tag saves its share image before the share
   * call runs. Id 2 is handled like 31, and ids matched by no branch are only tracked.
   */
  @Override public void onItemClick(int index, int itemId, Object obj) {
    String shareType = ShareHelper2.getShareKeyByCode(itemId);
    ShareHelper2.trackShareTag(this.tagName, shareType);

    musical = addHeadContainerView();

    if (musical == null) {
      TagShareView shareView = new TagShareView(this);
      shareView.bindTag(tag);
      shareView.saveShareImage();
    }

    String title = tag.getTagDesc();
    String shareUrl = tag.getShareUrl();

    // The chat share also gets the musical names of the current pager page from
    // getCurrentFragmentIds.
    if (itemId == 225) {
      ServiceRegistry.getMusicService().shareTag(this, tag, getCurrentFragmentIds());
    } else if (itemId == 32) {
      TagShareHelper.getInstance().shareToQQ(this, this.tagName, title, shareUrl, musical);
    } else if (itemId == 26) {
      TagShareHelper.getInstance()
          .shareToWechat(this, this.tagName, title, shareUrl, Wechat.NAME, musical);
    } else if (itemId == 45) {
      TagShareHelper.getInstance()
          .shareToWechat(this, this.tagName, title, shareUrl, WechatMoments.NAME, musical);
    } else if (itemId == 33) {
      TagShareHelper.getInstance().shareToWeibo(this, this.tagName, title, shareUrl, musical);
    } else if (itemId == 31 || itemId == 2) {
      TagShareHelper.getInstance()
          .share(this, ShareType.SHARE_TYPE_INSTAGRAM, shareUrl, this.tagName, title, musical);
    } else if (itemId == 29) {
      TagShareHelper.getInstance()
          .share(this, ShareType.SHARE_TYPE_FACEBOOK, shareUrl, this.tagName, title, musical);
    } else if (itemId == 30) {
      TagShareHelper.getInstance()
          .share(this, ShareType.SHARE_TYPE_TWITTER, shareUrl, this.tagName, title, musical);
    } else if (itemId == 28) {
      TagShareHelper.getInstance()
          .share(this, ShareType.SHARE_TYPE_EMAIL, shareUrl, this.tagName, title, musical);
    } else if (itemId == 27) {
      TagShareHelper.getInstance()
          .share(this, ShareType.SHARE_TYPE_SMS_TEXT, shareUrl, this.tagName, title, musical);
    }
  }

  /**
   * Returns null before showTabs has built the adapter; otherwise it returns whatever the adapter
   * reports as selected.
   */
  public Musical addHeadContainerView() {
    if (pagerAdapter == null) {
      return null;
    } else {
      return pagerAdapter.getSelectedMusical();
    }
  }

  /**
   * A null tag is ignored, which keeps any earlier tag and leaves the head view unchanged.
   */
  @Override public void showTag(MusicalTag tag) {
    if (tag != null) {
      this.tag = tag;
      this.hideRightAction();
      content.setMusicalTag(this.tag);
    }
  }

  /**
   * A null or empty key list leaves the pager without an adapter. Otherwise the pager gets a new
   * adapter, and defaultSelectedIndex is applied only when it is below the page count. With 3
   * pages, index 2 is selected, but index 3 is skipped.
   */
  @Override
  public void showTabs(List<String> keys, List<String> values, MusicalPage data,
      int defaultSelectedIndex, String tabType) {
    if (keys != null && !keys.isEmpty()) {
      enableCoordinatorScroll();

      pagerAdapter =
          new DetailViewPagerAdapter(getSupportFragmentManager(), 1, this.tagName, keys, values,
              data, defaultSelectedIndex, tabType);
      mVpContainer.setAdapter(pagerAdapter);
      this.tabNames = keys;
      if (defaultSelectedIndex < pagerAdapter.getCount()) {
        mVpContainer.setCurrentItem(defaultSelectedIndex);
      }
    }
  }

  /**
   * Stores the presenter and attaches this activity as its view; this must run before initState
   * uses the presenter.
   */
  public void setSwipeListener(TagContract.Presenter listener) {
    this.presenter = listener;
    this.presenter.attachView(this);
  }

  /**
   * Returns the musical names of the page at the pager's current position when that page is a
   * DetailMusicalFragment. It returns null when there is no adapter, when the position is out of
   * range, or when the page is another fragment type.
   */
  public List<String> getCurrentFragmentIds() {
    if (pagerAdapter == null) return null;
    int position = mVpContainer.getCurrentItem();
    int count = pagerAdapter.getCount();
    if (position >= 0 && position < count) {
      Fragment fragment = pagerAdapter.getItem(position);
      if (fragment instanceof DetailMusicalFragment) {
        return ((DetailMusicalFragment) fragment).getMusicalNames();
      }
      return null;
    }

    return null;
  }
}
