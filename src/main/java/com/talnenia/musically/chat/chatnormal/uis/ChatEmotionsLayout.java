/*
 * Emoji panel item view: a horizontal RecyclerView of emotion groups sits above a ViewPager of
 * emoji pages with two indicator dots. initViews finds the child views and creates the pager
 * adapter once. Each bindItem builds a new group adapter, replaces the page listener and
 * reattaches that same pager adapter. The page listener swaps the dot drawables so that the dot of
 * the selected page shows the chosen image.
 */
package com.talnenia.musically.chat.chatnormal.uis;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.BaseItemView;
import com.talnenia.chatsdk.chat.common.uis.adapter.styleableMsgAdapter.MessageItem;
import com.talnenia.musically.R;
import com.talnenia.musically.chat.adapter.ChatEmotionGroupAdapter;
import com.talnenia.musically.chat.chatnormal.uis.emoji.adapter.EmojiPagerAdapter;

public class ChatEmotionsLayout extends BaseItemView {
  private RecyclerView groupList;
  private ChatEmotionGroupAdapter groupAdapter;
  private ViewPager pager;
  private EmojiPagerAdapter pagerAdapter;
  private ImageView dotPage1, dotPage2;
  /**
   * Kept so the next bind can remove it; without this, each bind would stack another listener on
   * the pager.
   */
  private ViewPager.OnPageChangeListener pageListener;

  public ChatEmotionsLayout(Context context) {
    super(context);
  }

  public ChatEmotionsLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatEmotionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected int getLayoutId() {
    return R.layout.layout_chat_emotions;
  }

  @Override protected void initViews() {
    super.initViews();
    groupList = (RecyclerView) findViewById(R.id.recycler_emotion_frame_groups);
    pager = (ViewPager) findViewById(R.id.viewpager_emotion_pager);
    dotPage1 = (ImageView) findViewById(R.id.show_btn_page1);
    dotPage2 = (ImageView) findViewById(R.id.show_btn_page2);
    pagerAdapter = new EmojiPagerAdapter(getContext());
  }

  /**
   * Runs on every bind: the group adapter is rebuilt each time, while pagerAdapter stays the
   * single instance made in initViews.
   */
  @Override public void bindItem(MessageItem message) {
    super.bindItem(message);
    setupGroupList();
    setupPageListener();
    pager.setAdapter(pagerAdapter);
  }

  /**
   * Lays the groups out in one horizontal row, backed by a fresh ChatEmotionGroupAdapter.
   */
  private void setupGroupList() {
    groupAdapter = new ChatEmotionGroupAdapter();
    LinearLayoutManager llm = new LinearLayoutManager(getContext());
    llm.setOrientation(LinearLayoutManager.HORIZONTAL);
    groupList.setLayoutManager(llm);
    groupList.setAdapter(groupAdapter);
  }

  private void setupPageListener() {
    if (pageListener != null) pager.removeOnPageChangeListener(pageListener);
    pageListener = new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      // highlights the indicator dot of the given page
      @Override public void onPageSelected(int position) {
        // Only positions 0 and 1 have dots; any other position leaves both images as they were.
        switch (position) {
          case 0:
            dotPage1.setImageResource(R.drawable.chat_im_circle_choosen_gray);
            dotPage2.setImageResource(R.drawable.chat_im_circle_unchoosen_gray);
            break;
          case 1:
            dotPage1.setImageResource(R.drawable.chat_im_circle_unchoosen_gray);
            dotPage2.setImageResource(R.drawable.chat_im_circle_choosen_gray);
            break;
        }
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    };
    pager.addOnPageChangeListener(pageListener);
  }
}
