/*
 * Hosts a vertical pager of 50 video pages and lets an ad manager splice native ad pages into it.
 * onCreate reads the saved settings (targeting tags, daily and hourly load caps, fetch policy),
 * builds the CEAdManager, and only then builds the views, because the page adapter takes that
 * manager. The manager calls back through the listener methods to reserve a slot in the shared
 * items list, drop an ad, decide whether a view can be reused and check the load caps. The adapter
 * forwards pager events to the manager and plays one page at a time through a single MediaPlayer.
 * A broadcast receiver tracks network changes and pushes each new type to the manager.
 */
package com.torrobex.crystalexpress.demo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrobex.crystalexpress.ad.CEAdLoadManager;
import com.torrobex.crystalexpress.ad.CEAdManager;
import com.torrobex.crystalexpress.ad.CEAdUrlLoadingHandler;
import com.torrobex.crystalexpress.ad.CEAdView;
import com.torrobex.crystalexpress.config.SettingConfig;
import com.torrobex.crystalexpress.demo.ui.util.LayoutManager;
import com.talnenia.musically.customview.VerticalViewPager;
import com.torrobex.sdk.NativeAd;
import com.talnenia.musically.common.data.NetworkType;
import com.talnenia.musically.musad.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.media.AdFeedbackDialog;
import app.media.AdItem;
import com.torrobex.sdk.g;
import app.media.BasePagerAdapter;
import app.media.NativeAdView;
import app.media.VideoAdView;

public class MainActivity extends Activity implements CEAdManager.AdManagerListener {
  /**
   * Passed unchanged to the CEAdManager constructor as its ad type.
   */
  private String adType = "MUSICALLY_NATIVE";

  private RelativeLayout rootLayout = null;
  private VerticalViewPager viewPager = null;
  private MainPageAdapter adapter = null;
  /**
   * Page list shared with the adapter: the strings "0" to "49" are content pages, and null entries
   * are slots reserved for ads by findAdPosition; its size is the page count.
   */
  private List<String> items = new ArrayList<String>();
  private MediaPlayer mediaPlayer = null;
  /**
   * True between onResume and onPause; rotateRunnable and updateCurrentPage do nothing visible
   * while it is false.
   */
  private boolean resumed = false;
  /**
   * Cleared while a native ad is bound to the album circle, so onResume and onPause leave the
   * rotation alone.
   */
  private boolean rotateEnabled = true;

  private LayoutManager layoutManager = null;

  private RelativeLayout albumContainer = null;

  private Handler handler = null;

  /**
   * Feedback dialog now on screen, or null; onBackPressed dismisses it before leaving the
   * activity.
   */
  private AdFeedbackDialog dialog = null;

  private CEAdUrlLoadingHandler urlLoadingHandler = null;

  private CEAdManager adManager = null;

  private NetworkConnectionChangeReceiver networkReceiver = null;

  /**
   * Last value set by updateNetworkType; it stays UNKNOWN when there is no active connection.
   */
  private NetworkType networkType = NetworkType.UNKNOWN;

  
  @SuppressLint("InlinedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With a translucent status bar the content starts under it, which is why addTopBar offsets
    // the nav bar by getStatusBarHeight.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = this.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    handler = new Handler();
    
    // one media player shared by all pages
    mediaPlayer = new MediaPlayer();
    layoutManager = LayoutManager.getInstance(this);

    // The constructor registers the receiver at once; onDestroy unregisters it.
    networkReceiver = new NetworkConnectionChangeReceiver();
    // Read before the manager is built so the constructor gets the current type; later changes
    // arrive through the receiver.
    updateNetworkType();

    g.a(this, true, true);

    // set the ad URL loading handler
    urlLoadingHandler = new CEAdUrlLoadingHandler(getApplicationContext());
    g.a(getApplicationContext(), urlLoadingHandler);

    // read the saved settings
    SharedPreferences mPrefs = getSharedPreferences(SettingConfig.APP_SHAREPREFERENCES.toString(), Activity.MODE_PRIVATE);

    // init audience targeting tags
    String audienceTag = mPrefs.getString(SettingConfig.AUDIENCE_TARGETING_TAG.toString(), "");
    List<String> tagList = new ArrayList<String>();
    // The stored value is comma-separated: "a,b" gives ["a","b"], an empty or missing value gives
    // an empty list, and split keeps spaces, so "a, b" gives "a" and " b".
    if (audienceTag != null && audienceTag.length() != 0) {
      String[] tags = audienceTag.split(",");
      for (String t : tags) {
        tagList.add(t);
      }
    }
    g.a(this, tagList);

    // minimum ad serving position and ad serving frequency are read but not applied
    mPrefs.getInt(SettingConfig.MINIMUM_AD_SERVING_POSITION.toString(), 3);
    mPrefs.getInt(SettingConfig.AD_SERVING_FREQUENCY.toString(), 3);

    // ad limits
    CEAdLoadManager aLMgr = CEAdLoadManager.getInstance(this);
    CEAdLoadManager.AdLimitations limitations = new CEAdLoadManager.AdLimitations();
    // When a cap was never saved, the default Integer.MAX_VALUE becomes the limit; isAdLoadBlocked
    // and onAdShown check and count against this singleton.
    limitations.addLimitation(
        "APP_KEY",
        mPrefs.getInt(SettingConfig.AD_LOAD_PER_DAY.toString(),
                Integer.MAX_VALUE),
        mPrefs.getInt(SettingConfig.AD_LOAD_PER_HOUR.toString(),
                Integer.MAX_VALUE));
    aLMgr.setLimitations(limitations);

    // get ad fetch policy
    CEAdManager.AD_FETCH_POLICY fetchPolicy = CEAdManager.AD_FETCH_POLICY
            .valueOf(mPrefs.getString(SettingConfig.FETCH_POLICIES.toString(), CEAdManager.AD_FETCH_POLICY.ALL
                    .toString()));

    // create ad manager
    adManager = new CEAdManager(this, adType, fetchPolicy, networkType, this, true, "APP_KEY", 0);
    adManager.setActive();

    // createContentView hands adManager to the page adapter, so the manager must be built above
    // before this call.
    setContentView(createContentView());
  }

  @Override
  protected void onResume() {
    super.onResume();
    g.a(this);
    if (adManager != null)
      adManager.onResume(true);
    
    resumed = true;
    // The adapter always exists here because onCreate built it through setContentView.
    adapter.startCurrentPage();
    if (rotateEnabled){
        // rotateRunnable only starts the animation when resumed is true, so it has to be posted
        // after resumed is set above.
        this.handler.post(rotateRunnable);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    g.b(this);
    if (adManager != null)
      adManager.onPause();

    // Pauses the playing page so the shared MediaPlayer stops while the activity is hidden.
    adapter.stopCurrentPage();
    if (rotateEnabled){
        this.handler.removeCallbacks(rotateRunnable);
        // Removing the pending runnable alone would leave an already running infinite animation
        // going, so it is cleared too.
        albumContainer.clearAnimation();
    }
  }

  @Override
  public void onDestroy() {
    // Detaches the adapter before releasing its pages, so the pager asks it for nothing while they
    // are torn down.
    viewPager.setAdapter(null);
    viewPager.removeAllViews();
    viewPager.removeCallbacks(null);
    if (networkReceiver != null) {
      networkReceiver.unregister();
      networkReceiver = null;
    }
    adapter.releasePages();
    if (adManager != null) {
      adManager.destroy();
      adManager = null;
    }
    // Every page shares this one player, so it is released only after releasePages has released
    // each page.
    mediaPlayer.release();
    mediaPlayer.setOnPreparedListener(null);
    mediaPlayer.setOnCompletionListener(null);
    mediaPlayer.setOnErrorListener(null);

    /*必须释放掉 cache */
    recycleBitmaps(VideoAdView.frameCache);
    // The bitmaps in both static caches are recycled here; frameCache is also emptied by
    // recycleBitmaps, while bitmapCache keeps its keys.
    Iterator<String> keys = NativeAdView.bitmapCache.keySet()
        .iterator();
    while (keys.hasNext()) {
      NativeAdView.CachedBitmap cb = NativeAdView.bitmapCache.get(keys.next());
      if (cb != null && cb.isRecycled() == false) {
        cb.recycle();
      }
    }

    super.onDestroy();
  }

  private int getStatusBarHeight() {
    int statusBarHeight = 0;
    try {
        // Looks up the framework's status bar dimension id by reflection; any failure leaves the
        // height at 0, so the top bar then sits at the very top.
        Class<?> c = Class.forName("com.android.internal.R$dimen");
        Object obj = c.newInstance();
        Field field = c.getField("status_bar_height");
        int x = Integer.parseInt(field.get(obj).toString());
        statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
      e1.printStackTrace();
    }
    return statusBarHeight;
  }
  
  /* 创建本activity所需的 View */
  private RelativeLayout createContentView() {

    // The pager fills the whole black root; the bars and album circle added after it are drawn
    // above it, since RelativeLayout draws later children on top.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    rootLayout = new RelativeLayout(this);
    rootLayout.setLayoutParams(lp);
    rootLayout.setBackgroundColor(Color.BLACK);

    lp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);

    viewPager = new VerticalViewPager(this);
    viewPager.setLayoutParams(lp);

    // Fifty placeholder pages "0" to "49"; the ad manager grows this list by inserting null slots.
    for (int i = 0; i < 50; ++i) {
      items.add("" + i);
    }

    adapter = new MainPageAdapter(this, items, adManager);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(adapter);

    rootLayout.addView(viewPager);

    addTopBar(rootLayout);
    addMenuButton(rootLayout);
    addAlbumCircle(rootLayout);

    return rootLayout;
  }

  private void addTopBar(RelativeLayout rootLayout) {

    // Pushes the nav bar below the translucent status bar set in onCreate.
    int topPadding = getStatusBarHeight();
    /* 创建导航栏 */
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        layoutManager.getScreenWidth(),
        layoutManager.getSize(LayoutManager.LayoutID.NAV_HEIGHT));
    lp.topMargin = topPadding;

    ImageView navbarImage = new ImageView(this);
    // The fixed id 100 lets the refresh button be laid out BELOW this image.
    navbarImage.setId(100);
    navbarImage.setLayoutParams(lp);
    navbarImage.setBackgroundResource(R.drawable.nav_tab);
    rootLayout.addView(navbarImage);

    /* 创建刷新按钮 */
    lp = new RelativeLayout.LayoutParams(
        layoutManager.getSize(LayoutManager.LayoutID.REFRESH_WIDTH),
        layoutManager.getSize(LayoutManager.LayoutID.REFRESH_HEIGHT));
    lp.topMargin = layoutManager
        .getSize(LayoutManager.LayoutID.REFRESH_TOP_MARGIN);
    lp.addRule(RelativeLayout.BELOW, 100);
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

    ImageView reloadBtn = new ImageView(this);
    reloadBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The pager is hidden and emptied, the old adapter's pages are released, and the list is
        // refilled with the same 50 items, so any reserved ad slots are gone.
        viewPager.setVisibility(View.GONE);
        viewPager.removeAllViews();
        viewPager.setOnPageChangeListener(null);
        adapter.releasePages();
        items.clear();
        for (int i = 0; i < 50; ++i) {
        	items.add("" + i);
        }
        // Reset before the new adapter is created, so the fresh adapter starts with a reset
        // manager.
        if (adManager != null)
        	adManager.reset();
        
        // A new adapter is needed because releasePages nulled the old one's page map and context.
        adapter = new MainPageAdapter(MainActivity.this, items, adManager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(adapter);
        viewPager.setVisibility(View.VISIBLE);
      }
    });

    reloadBtn.setLayoutParams(lp);
    reloadBtn.setBackgroundResource(R.drawable.btn_refresh);
    rootLayout.addView(reloadBtn);
  }

  private void addMenuButton(RelativeLayout rootLayout) {
    /* 创建功能菜单 */
    RelativeLayout.LayoutParams lp = null;
    lp = new RelativeLayout.LayoutParams(
        layoutManager.getScreenWidth(),
        layoutManager.getSize(LayoutManager.LayoutID.MENU_HEIGHT));
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    ImageView menuBtn = new ImageView(this);
    menuBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	// Settings are read only in onCreate, so this activity finishes and changes take effect
    	// when a new MainActivity is created.
    	Intent it = new Intent();
  		it.setClass(MainActivity.this, SettingActivity.class); 
  		startActivity(it);
        finish();
      }
    });
    menuBtn.setLayoutParams(lp);
    menuBtn.setBackgroundResource(R.drawable.menu_tab);
    rootLayout.addView(menuBtn);
  }

  private void addAlbumCircle(RelativeLayout rootLayout) {

    RelativeLayout.LayoutParams lp = null;
    lp = new RelativeLayout.LayoutParams(
        layoutManager.getSize(LayoutManager.LayoutID.ICON_SIZE),
        layoutManager.getSize(LayoutManager.LayoutID.ICON_SIZE));
    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lp.rightMargin = layoutManager
        .getSize(LayoutManager.LayoutID.ICON_RIGHT_MARGIN);
    lp.bottomMargin = layoutManager
        .getSize(LayoutManager.LayoutID.ICON_BUTTOM_MARGIN);

    // The container is what rotates and what bindAd attaches a native ad to; the album image sits
    // centered inside it.
    albumContainer = new RelativeLayout(this);
    albumContainer.setLayoutParams(lp);
    rootLayout.addView(albumContainer);

    int size = layoutManager
        .getSize(LayoutManager.LayoutID.ALBUM_CIRCLE_SIZE);
    lp = new RelativeLayout.LayoutParams(size, size);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    albumImage = new ImageView(this);

    albumImage.setLayoutParams(lp);
    albumImage.setBackgroundResource(R.drawable.album_circle);
    albumContainer.addView(albumImage);
  }

  private ImageView albumImage = null;

  private Runnable rotateRunnable = new Runnable() {
    @Override
    public void run() {
      // Posted runs may arrive after onPause, so this check keeps a paused activity from starting
      // the animation.
      if (resumed == false) {
        return;
      }
      if (albumContainer == null)
        return;

      RotateAnimation anim = new RotateAnimation(0, 360,
          RotateAnimation.RELATIVE_TO_SELF, 0.5f,
          RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      // One full turn around the container's centre every 15000 ms, repeated with no end until
      // clearAnimation.
      anim.setDuration(15000);
      anim.setRepeatCount(RotateAnimation.INFINITE);
      anim.setFillAfter(true);
      albumContainer.setAnimation(anim);
      albumContainer.startAnimation(anim);
    }
  };

  /* 清理图片缓存 */
  private void recycleBitmaps(Map<String, Bitmap> _pool) {
    // Recycles each bitmap not already recycled, then empties the map so no recycled bitmap stays
    // reachable through it.
    for (Object k : _pool.keySet()) {
      Bitmap bmp = _pool.get(k);
      if (bmp != null && bmp.isRecycled() == false) {
        bmp.recycle();
      }
    }
    _pool.clear();
  }

  @Override
  public int findAdPosition(int startIndex, AdItem reqAd) {
    // A start index at or past the end of the list returns -1 and reserves nothing.
    if (items == null || items.size() <= startIndex) {
      return -1;
    }
    // Example: with 50 items and start index 5, null is inserted at 5, "5" moves to 6 and the size
    // becomes 51; if index 5 is already null, nothing is inserted and 5 is still returned.
    if (items.get(startIndex) != null) {
      items.add(startIndex, null);
      // The pager is told about the change on a later handler turn, after this call has returned
      // to the manager.
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
      });
    }
    return startIndex;
  }

  @Override
  public void releaseAdView(CEAdView adView) {
    Log.v("MainActivity", "on view not valid " + adView.getAdId());
    int position = adView.getPosition();
    // Positions at or past the end of the list are ignored.
    if (items == null || items.size() <= position) {
      return;
    }
    // Removing the slot shifts every later page up by one; the posted refresh rebuilds the pages
    // and restarts playback of the current one.
    items.remove(position);
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
          adapter.startCurrentPage();
        }
      }
    });
  }

  // true when the ad view lies outside the pages the view pager keeps around the current one
  @Override
  public boolean canReuseView(CEAdView adView) {
    int offscreenLimit = viewPager.getOffscreenPageLimit();
    int pos = adView.getPosition();
    int currentItem = viewPager.getCurrentItem();
    // Example: with an offscreen limit of 1 and current item 4, the pager keeps positions 3 to 5,
    // so an ad at 2 or 6 returns true.
    if (pos < currentItem - offscreenLimit || pos > currentItem + offscreenLimit) {
      return true;
    }
    return false;
  }
  
  @Override
  public CEAdView createAdView(AdItem item) {
    // Every AdItem passed here must be a NativeAd, or the cast throws.
    return new NativeAdView(this, adapter, (NativeAd) item);
  }

  public class MainPageAdapter extends BasePagerAdapter implements CEAdManager.AdViewHolder, VerticalViewPager.OnPageChangeListener {
    public List<String> items = null;
    /**
     * Page that owns the shared player; -1 until page 0 is first built.
     */
    private int currentPage = -1;
    /**
     * Page chosen by onPageSelected; it becomes currentPage once the scroll settles.
     */
    private int pendingPage = -1;
    private int scrollState = 0;
    private Context context = null;

    /**
     * Video pages by position, kept so that pages can be found again to pause, resume and release.
     */
    private SparseArray<VideoAdView> pageViews = null;
    private CEAdManager adManager = null;

    public MainPageAdapter(Context _context, List<String> _items, CEAdManager _manager) {
      context = _context;
      items = _items;
      pageViews = new SparseArray<VideoAdView>();
      adManager = _manager;
    }

    @Override
    public Object instantiateItem(View container, int position) {
      View view = null;
      if (adManager != null) {
        // An ad view supplied by the manager for this position wins over a cached or new video
        // page.
        view = adManager.getAdView(position);
        if (view != null) {
          ((VerticalViewPager)container).addView(view);
          Log.v("MainActivity", position + " on view attach " + ((CEAdView)view).getAdId());
          return view;
        }
      }

      view = getPageView(position);
      if (view != null) {
        ((VerticalViewPager)container).addView(view);
        return view;
      }

      // Each new page shares the activity's single MediaPlayer.
      pageView = new VideoAdView(context, position, mediaPlayer, this);
      pageViews.put(position, pageView);
      // The first page built, at position 0, starts playing at once, because no page has been
      // selected yet.
      if (position == 0 && currentPage == -1) {
        currentPage = position;
        pendingPage = position;
        pageView.resume();
      }

      ((VerticalViewPager)container).addView(pageView);
      view = pageView;
      
      return view;
    }

    @Override
    public int getCount() {
      return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // The page object returned by instantiateItem is the view itself, so identity is the test.
      return arg0 == (View) arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((VerticalViewPager)container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
      // The same -2 is returned for every page object, whatever it holds.
      return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      scrollState = state;
      // When the scroll settles at state 0, a selection made during the scroll is applied.
      // Example: on page 2, a swipe selects 3 while moving; at 0, page 2 is paused and 3 becomes
      // current.
      if (state == 0) {
        if (currentPage != pendingPage) {
          updateCurrentPage();
        }
      }
      if (adManager != null) {
        adManager.onPageScrollStateChanged(scrollState);
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (adManager != null) {
        adManager.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(int position) {
      // During a scroll only the target is recorded; onPageScrollStateChanged applies it when the
      // state returns to 0.
      pendingPage = position;
      if (scrollState == 0) {
        updateCurrentPage();
      }
      if (adManager != null) {
        adManager.onPageSelected(position);
      }
    }

    private void updateCurrentPage() {
      // Pauses the old page before switching, so only one page plays through the shared player.
      if (currentPage != -1 && pageViews != null && pageViews.get(currentPage) != null) {
        pageViews.get(currentPage).pause();
      }
      currentPage = pendingPage;
      // While the activity is paused the new page is only recorded; onResume starts it.
      if (resumed) {
        startCurrentPage();
      }
    }

    public VideoAdView getPageView(int pos) {
      return pageViews != null ? pageViews.get(pos) : null;
    }

    public void startCurrentPage() {
      if (pageViews != null && pageViews.get(currentPage) != null) {
        pageViews.get(currentPage).resume();
      }
    }

    public void stopCurrentPage() {
      if (pageViews != null && pageViews.get(currentPage) != null) {
        pageViews.get(currentPage).pause();
      }
    }

    public void releasePages() {
      // After this the adapter has no page map or context; callers replace it, as the refresh
      // button does, or drop it, as onDestroy does.
      context = null;
      if (pageViews != null) {
        for (int i = 0; i < pageViews.size(); ++i) {
          pageViews.valueAt(i).release();
        }
        pageViews.clear();
        pageViews = null;
      }
      // pageView holds the most recently created page, which is also in pageViews.
      if (pageView != null) {
        pageView.release();
        pageView = null;
      }
    }

    @Override
    public int getAdPosition() {
      // The manager's current ad position is the pager's current item.
      return viewPager.getCurrentItem();
    }

    @Override
    public void bindAd(View iconGotoUrlPlaceholder, int buttonDrawable, NativeAd nativeAd) {
      // A native ad takes over the album circle: the spinning image is hidden and rotation is
      // stopped and disabled, so onResume will not restart it.
      if (nativeAd != null) {
        albumContainer.setBackgroundResource(R.drawable.btn_gourl);
        nativeAd.bindView(albumContainer);
        albumImage.setVisibility(View.GONE);
        handler.removeCallbacks(rotateRunnable);
        albumContainer.clearAnimation();
        rotateEnabled = false;
      } else {
        albumContainer.setBackgroundResource(buttonDrawable);
        albumImage.setVisibility(View.VISIBLE);
        // Rotation is posted again only when an ad had disabled it, so a running animation is not
        // restarted.
        if (rotateEnabled == false) {
          rotateEnabled = true;
          handler.post(rotateRunnable);
        }
      }
    }

    @Override
    public void unbindView(View adView) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
      
      // The dialog is stored in the field, so onBackPressed and both callbacks can dismiss or
      // remove it.
      dialog = new AdFeedbackDialog(MainActivity.this, adView);
      dialog.setLayoutParams(params);
      dialog.setCustomizedDialogListener(new AdFeedbackDialog.Callback() {
        @Override
        public void onDismissed(View layout) {
          // Only a NativeAdView gets its ad rebound to the album circle and the dialog removed.
          if (layout instanceof NativeAdView) {
            NativeAd nativeAd = ((NativeAdView)layout).getNativeAd();
            if (nativeAd != null) {
              nativeAd.bindView(albumContainer);
            }
            if (dialog != null) {
              rootLayout.removeView(dialog);
              dialog = null;
            }
          }
        }
        @Override
        public void onFeedbackSent(View layout) {
          ((NativeAdView)layout).getNativeAd().bindView(albumContainer);
          // After the ad is rebound to the album circle, the dialog is removed and the ad view is
          // handed back to the manager.
          rootLayout.removeView(dialog);
          dialog = null;
          if (adManager != null) {
            adManager.recycleAdView(layout);
          }
        }
      });
      rootLayout.addView(dialog);
      dialog.show();
    }
    
    private VideoAdView pageView = null;
    
  }

  private void updateNetworkType() {
    try{
      // No active network, a network that is not connected or connecting, or any unlisted type
      // gives UNKNOWN; an exception leaves the previous value.
      ConnectivityManager cm = (ConnectivityManager) (getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if (activeNetwork == null) {
          networkType = NetworkType.UNKNOWN;
          return;
      }
      if (activeNetwork.isConnectedOrConnecting()){
          // Wi-Fi and Ethernet map to WIFI, and mobile and WiMAX map to CELLULAR.
          switch (activeNetwork.getType()) {
          case ConnectivityManager.TYPE_WIFI:
          case ConnectivityManager.TYPE_ETHERNET:
              networkType = NetworkType.WIFI;
              break;

          case ConnectivityManager.TYPE_MOBILE:
          case ConnectivityManager.TYPE_WIMAX:
              networkType = NetworkType.CELLULAR;
              break;
              
          default:
              networkType = NetworkType.UNKNOWN;
              break;
          }
      }else {
          networkType = NetworkType.UNKNOWN;
      }
    }catch(Exception e){
    }
  }

  public class NetworkConnectionChangeReceiver extends BroadcastReceiver {

    public NetworkConnectionChangeReceiver() {
      // Registers with the activity's context; a failure is swallowed, and no network updates then
      // arrive.
      try {
        IntentFilter lFilter = new IntentFilter();
        lFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this, lFilter);
      } catch (Exception e) {
      }
    }

    public void unregister() {
      try {
        // Errors are swallowed, so calling this when registration failed does no harm.
        unregisterReceiver(this);
      } catch (Exception e) {
      }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Only the connectivity action refreshes the type and pushes it to the manager, if one still
      // exists.
      if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        updateNetworkType();
        if (adManager != null) {
          adManager.setNetworkType(networkType);
        }
      }
    }
  }

  @Override
  public boolean isAdLoadBlocked(String key) {
    // Checks the key against the per-day and per-hour limits registered in onCreate.
    return CEAdLoadManager.getInstance(this).isOverLimit(key);
  }

  @Override
  public void onAdShown(String key) {
    // Counts one shown ad against that key's limits.
    CEAdLoadManager.getInstance(this).recordImpression(key);
  }

  @Override
  public void onBackPressed() {
    // A visible feedback dialog takes the first back press.
    if (dialog != null && dialog.getVisibility() == View.VISIBLE) {
      dialog.dismiss();
      return;
    }
    super.onBackPressed();
  }
}
