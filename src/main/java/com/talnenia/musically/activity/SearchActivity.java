/*
 * Runs a search screen with three tabs (people, tags and sounds) that share one view pager and one
 * search box. Typing schedules message 0 on searchHandler 500 ms out, and both that message and a
 * tab change lead to performSearch, which picks the fragment to query from currentTab. The tab
 * indexes 0, 1 and 2 must match across initState, performSearch and updateHintForTab. previousTab
 * and currentTab change only in the page listener, so analytics page events go to the tab being
 * left.
 */
package com.talnenia.musically.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.MusSwipeBackActivity;
import com.talnenia.musically.adapter.PeopleTagSoundViewPagerAdapter;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.fragment.SearchPeopleFragment;
import com.talnenia.musically.fragment.SearchSoundsFragment;
import com.talnenia.musically.fragment.SearchTagFragment;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.uikit.fonttext.FontableEditTextView;

import app.media.ClickGuard;
import app.media.UmengEventTracker;
import app.media.StringUtils2;

public class SearchActivity

  extends MusSwipeBackActivity

{
  @BindView(R.id.img_back)

  ImageView mBackIcon;

  @BindView(R.id.search_edit_view)

  FontableEditTextView mEditView;

  @BindView(R.id.search_tab_layout)

  TabLayout mSearchTabLayout;

  @BindView(R.id.viewpager)

  MyDisScrollViewPager viewpager;

  private SearchPeopleFragment peopleFragment;

  private PeopleTagSoundViewPagerAdapter pagerAdapter;

  private SearchSoundsFragment soundsFragment;

  private SearchTagFragment tagFragment;
  
  /**
   * Both start at tab 0, the pager's first page, and currentTab decides which fragment
   * performSearch queries.
   */
  private int previousTab = 0, currentTab = 0;

  /**
   * Both onCreate overloads tag the activity with the search page, so the page is set whichever
   * one the system calls.
   */
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
  {
    super.onCreate(savedInstanceState, persistentState);
    setPage(SPage.PAGE_SEARCH);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setPage(SPage.PAGE_SEARCH);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Drops any pending delayed search so performSearch does not run after the screen is
    // destroyed.
    this.searchHandler.removeMessages(0);
    this.searchHandler.removeCallbacks(((Runnable)null));
  }

  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    getSwipeBackLayout().setScrollChild(this.viewpager);
  }

  public void setupLayout()
  {
    setContentView(R.layout.activity_tagusersearch);
    ButterKnife.bind(this);
  }

  public void initState()
  {
    this.pagerAdapter = new PeopleTagSoundViewPagerAdapter(getSupportFragmentManager());
    // The casts assume the adapter holds the people, tag and sounds fragments at indexes 0, 1 and
    // 2, the same numbers the switch statements below use.
    this.peopleFragment = ((SearchPeopleFragment)this.pagerAdapter.getFragment(0));
    this.tagFragment = ((SearchTagFragment)this.pagerAdapter.getFragment(1));
    this.soundsFragment = ((SearchSoundsFragment)this.pagerAdapter.getFragment(2));
    this.viewpager.setAdapter(this.pagerAdapter);
    this.mSearchTabLayout.setupWithViewPager(this.viewpager);
    mSearchTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_color_ff2d60));

  }





  public void afterCreate()
  {
    this.viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      public void onPageSelected(int position)
      {
        // currentTab must be set before performSearch, which routes the keyword by currentTab. The
        // current text is searched again so the new tab shows results for it.
        SearchActivity.this.updateHintForTab(position);
        currentTab = position;
        if (SearchActivity.this.mEditView != null) {
          SearchActivity.this.performSearch(SearchActivity.this.mEditView.getText().toString());
        }
        
        // Only a real change sends the leaving event for the old tab, and then previousTab follows
        // the pager.
        if(previousTab != position){
        	 pagerAdapter.getFragment(previousTab).trackPageEvent();
             previousTab = position;
        }
       
        pagerAdapter.getFragment(position).trackPageShow();
        
      }
    });
    // With three pages, a limit of 3 keeps every fragment alive, so the fragment references taken
    // in initState stay the live pages while swiping.
    this.viewpager.setOffscreenPageLimit(3);
    this.mEditView.addTextChangedListener(new TextWatcher()
    {
      // Example: typing 'a', 'b' and 'c' 200 ms apart cancels the first two messages, so one
      // search runs, 500 ms after 'c'.
      public void afterTextChanged(Editable editable)
      {
        // restart the delay so the search runs once typing pauses
        SearchActivity.this.searchHandler.removeMessages(0);
        SearchActivity.this.searchHandler.sendMessageDelayed(SearchActivity.this.searchHandler.obtainMessage(0), 500L);
      }
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    this.mBackIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        SearchActivity.this.finish();
      }
    });
  }

  public void finish()
  {
    if (this.mEditView != null) {
      // Hides the keyboard before the screen closes. The null check covers a call made before the
      // views are bound.
      ClickGuard.hideSoftInput(this.mEditView);
    }
    super.finish();
  }
  
  public void leavePage(){
  	// Sends the analytics event for whichever tab is showing when the page is left.
  	pagerAdapter.getFragment(viewpager.getCurrentItem()).trackPageEvent();
  }

  public void performSearch(String keyword)
  {
    Spannable text = this.mEditView.getText();
    if (text != null) {
      // Moves the cursor to the end of the text, which matters when a tab switch reruns the
      // search.
      Selection.setSelection(text, text.length());
    }
    String str = "";
    switch (currentTab)
    {
      default: 
        break;
     
      case 0: 
        UmengEventTracker.getInstance().trackEvent(this, "people_search_click");
        str = "SEARCH_PEOPLE";
        // Sound auto-loading is on only while the sounds tab is the target, and the people and tag
        // tabs turn it off.
        this.soundsFragment.setAutoLoad(false);
        this.peopleFragment.searchKeyword(keyword);
        break;
        
      case 1: 
        UmengEventTracker.getInstance().trackEvent(this, "tag_search_click");
        str = "SEARCH_TAG";
        this.soundsFragment.setAutoLoad(false);
        // The tag and sound fragments go back to page 0 before the keyword is set.
        this.tagFragment.setPageNumber(0);
        this.tagFragment.setKeyword(keyword);
        break;
        
      case 2: 
        UmengEventTracker.getInstance().trackEvent(this, "track_search_click");
        str = "SEARCH_SONG";
        this.soundsFragment.setAutoLoad(true);
        this.soundsFragment.setPageNumber(0);
        this.soundsFragment.setKeyword(keyword);
        break;
    }
    // The typed event goes out only for a non-blank keyword on tabs 0 to 2. For example, "  " on
    // tab 1 still reaches the tag fragment but sends no event, and an unknown tab leaves str
    // empty.
    if ((StringUtils2.isNotBlank(keyword)) && (StringUtils2.isNotBlank(str))) {
      createUserEvent("USER_TYPED", (Object) str).putData("keywords", keyword).send();
    }
  }

  private void updateHintForTab(int tab)
  {
    if (this.mEditView != null) {
      // Each tab change logs a click event and swaps the box's hint. The cases are listed out of
      // order, but each index maps to its own tab.
      switch (tab)
      {
        default: 
          break;
        case 0: 
          createUserEvent("USER_CLICK", (Object) "SEARCH_PEOPLE").send();
          this.mEditView.setHint(getString(R.string.search_people_tags));
          break;
        case 2: 
          createUserEvent("USER_CLICK", (Object) "SEARCH_SONG").send();
          this.mEditView.setHint(getString(R.string.search_tracks));
          break;
        case 1: 
          createUserEvent("USER_CLICK", (Object) "SEARCH_TAG").send();
          this.mEditView.setHint(getString(R.string.search_tags));
      }
    }
  }
  
  /**
   * Built when the activity is constructed, so it uses the looper of that thread. It handles only
   * message 0, the delayed search, and returning false passes the message on to the Handler's own
   * handleMessage.
   */
  private Handler searchHandler = new Handler(new Handler.Callback()
  {
    public boolean handleMessage(Message msg)
    {
      switch (msg.what)
      {
        default: 
          break;
        case 0: 
          if (SearchActivity.this.mEditView != null) {
            SearchActivity.this.performSearch(SearchActivity.this.mEditView.getText().toString());
          }
          break;
      }
      return false;
    }
  });
}
