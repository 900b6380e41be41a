/*
 * Lets the user pick music from two pages, a library page and a local-audio page. The pages come
 * from NetLocalMusicAdapter and sit in a MyDisScrollViewPager that is linked both ways with a
 * TabLayout. initState reads the caption extra and builds the adapter, initComponents adds two
 * custom tab views, and afterCreate wires the close icon to back. A page change sends a click
 * event and moves statistics reporting to the fragment now shown. A page subscriber finishes the
 * activity on playback event type 4005 with RESULT_OK, and onDestroy releases the adapter and
 * FfmpegRunner.
 */
package com.talnenia.musically.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnenia.musically.MusicallyApplication;
import com.talnenia.musically.R;
import com.talnenia.musically.activity.base.BaseFragmentActivity;
import com.talnenia.musically.adapter.NetLocalMusicAdapter;
import com.talnenia.musically.customview.MyDisScrollViewPager;
import com.talnenia.musically.musservice.statistic.musstatistic.definition.SPage;
import com.talnenia.musically.musservice.statistic.musstatistic.event.SSystemEvent;

import java.util.ArrayList;

import app.media.FfmpegRunner;
import app.media.PlaybackEvent;
import app.media.ScreenUtils;
import app.media.SimpleSubscriber;

public class NetLocalActivity extends BaseFragmentActivity {
    /**
     * The intent extra key for the caption that initState hands to the adapter.
     */
    public static String captionTag = "tag_caption";
    @BindView(R.id.close_back_icon)
    View closeIcon;
    @BindView(R.id.viewPager)
    MyDisScrollViewPager viewPager;
    @BindView(R.id.net_local_tablayout)
    TabLayout mTabLayout;
    private NetLocalMusicAdapter adapter;
    /**
     * Null until initState reads it, and still null when the extra is absent.
     */
    private String caption = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast in onNext assumes that every item this subscriber receives is a PlaybackEvent.
        addPageSubscriber(new SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePlaybackEvent((PlaybackEvent) o);
            }

            public void handlePlaybackEvent(PlaybackEvent playbackEvent) {
                super.onNext(playbackEvent);
                // Only event type 4005 with a RESULT_OK result closes the picker; every other
                // event is just forwarded.
                if (playbackEvent.getEventType() == 4005 && playbackEvent.getResultCode() == Activity.RESULT_OK) {
                    finish();
                }
            }
        });
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_localnetsound);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A landing event is sent on each resume, not only the first.
        new SSystemEvent("SYS_LAND", "PICK_MUSIC_LAND").send();

        // Each resume tags fragment 0 with PAGE_PICK_MUSIC and turns its reporting on, whichever
        // tab is currently shown.
        if (adapter != null && adapter.getFragment(0) != null) {
            adapter.getFragment(0).setPage(SPage.PAGE_PICK_MUSIC);
            adapter.getFragment(0).enableReport();
        }
    }

    @Override
    protected void initComponents() {
        setupTabs();
    }

    @Override
    public void initState() {
        caption = getIntent().getStringExtra(captionTag) ;
        adapter = new NetLocalMusicAdapter(getSupportFragmentManager(), caption) ;

        // The title order must match the page order used everywhere else: index 0 is the library
        // and index 1 is local audio, as in createTabView.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.library));
        titles.add(getResources().getString(R.string.local_audio));

        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);

        // Extending TabLayoutOnPageChangeListener keeps the tab indicator following swipes. The
        // listener added at the end of this method moves the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 sends the search click event and page 1 the local click event; any other
                // index sends nothing.
                switch (position)
                {
                    case 0:
                        createUserEvent("USER_CLICK", (Object) "PICK_MUSIC_CLICK_SEARCH").send();
                        break;
                    case 1:
                        createUserEvent("USER_CLICK", (Object) "PICK_MUSIC_CLICK_LOCAL").send();
                        break;
                    default:
                        break;
                }
                if(adapter != null && adapter.getFragment(position) != null){
                    // Showing page 0 tells page 1 it was unselected and turns off page 1's
                    // reporting only if the tracker's current page is still PAGE_PICK_MUSIC_LOCAL.
                    // Page 0's reporting is then turned on. The else branch mirrors this for page
                    // 1.
                    if (position==0){
                        adapter.getFragment(1).onTabUnselected();
                        if(MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage().getValue() == SPage.PAGE_PICK_MUSIC_LOCAL.getValue()){
                            adapter.getFragment(1).disableReport();
                        }
                        adapter.getFragment(0).enableReport();
                    }else
                    {
                        adapter.getFragment(0).onTabUnselected();
                        if(MusicallyApplication.getInstance().getPageStackTracker().getCurrentPage().getValue() == SPage.PAGE_PICK_MUSIC.getValue()){
                            adapter.getFragment(0).disableReport();
                        }
                        adapter.getFragment(1).enableReport();
                    }
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }

    private void setupTabs(){
        // Exactly two tabs are added, matching the two titles and the two cases in createTabView.
        for (int i = 0; i < 2 ; i++) {
            final TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(createTabView(i));
            mTabLayout.addTab(tab);
        }
    }

    private View createTabView(int position) {
        // The view is inflated with no parent, so the layout params for the text are built and set
        // by hand below.
        View view = LayoutInflater.from(this).inflate(R.layout.net_local_tab_view,null);

        TextView tab_text = (TextView)view.findViewById(R.id.tab_text);

        View tab_divider = view.findViewById(R.id.tab_divider);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        // Page 0 hides the divider and right-aligns its text with a 25dp right margin. Page 1
        // shows the divider and left-aligns its text with a 25dp left margin.
        if(position == 0)
        {
            tab_divider.setVisibility(View.GONE);
            layoutParams.rightMargin = ScreenUtils.dpToPx(25);
            tab_text.setLayoutParams(layoutParams);
            tab_text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            tab_text.setText(getResources().getString(R.string.library));
        }else
        {
            tab_divider.setVisibility(View.VISIBLE);
            layoutParams.leftMargin = ScreenUtils.dpToPx(25);
            tab_text.setLayoutParams(layoutParams);
            tab_text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            tab_text.setText(getResources().getString(R.string.local_audio));
        }
        return view;
    }

    @Override
    public void afterCreate() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void leavePage() {
        // Leaving the page stops reporting on whichever fragment is currently selected in the
        // pager.
        adapter.getFragment(viewPager.getCurrentItem()).disableReport();
    }

    @Override
    protected void onDestroy() {
        // An exception from adapter release is caught and printed, so FfmpegRunner.release and
        // super.onDestroy still run.
        try {
            if (adapter != null) {
                adapter.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FfmpegRunner.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the adapter reports busy. Otherwise the keyboard is hidden before
        // the activity handles back normally.
        if (adapter == null || !adapter.isBusy()) {
            hideKeyboard();
            super.onBackPressed();
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the decor view's window token only when an input method
        // manager exists and is active.
        if(imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),0);
        }
    }
}
