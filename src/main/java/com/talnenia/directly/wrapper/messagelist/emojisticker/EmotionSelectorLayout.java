/*
 * Emoji and sticker picker panel made of a pager of grids, a row of page dots and a row of tabs:
 * one emoji tab and one tab per sticker package. When the sticker packages arrive through a
 * subscription, a StickerPageHelper merges them with the built-in emoji list into pages. The dot
 * row, pager and tab row are then set up from it in that order. Paging moves the selected tab and
 * dots to match, and tapping a tab moves the pager. Picks reach the OnEmojiSelectorListener
 * through the pager adapter.
 */
package com.talnenia.directly.wrapper.messagelist.emojisticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.ui.widget.ChatDisScrollViewPager;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.emojisticker.adapter.EmojiStickerMixPagerAdapter;

import java.util.List;

import app.media.AdapterListener;
import app.media.ChatSessionManager;
import app.media.EmojiMatch;
import app.media.EmojiTable;
import app.media.DataItem;
import app.media.EmojiMenuAdapter;
import app.media.EmotionPointAdapter;
import app.media.SimpleSubscriber;
import app.media.StickerPageHelper;

public class EmotionSelectorLayout extends RelativeLayout implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{

    public OnEmojiSelectorListener listener;

    private RecyclerView pointList;

    private EmotionPointAdapter pointAdapter;
    private RecyclerView tabList;

    private EmojiMenuAdapter tabAdapter;
    private ChatDisScrollViewPager viewPager;

    private EmojiStickerMixPagerAdapter pagerAdapter;

    /**
     * Current page model, read by the pager adapter, the dots and the tab click handler;
     * refreshStickers replaces it.
     */
    private StickerPageHelper emojiPages = null;

    public EmotionSelectorLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_im_widget_emotion_sticker_selector, this);
        initData();

    }

    /**
     * The views are wired up only inside onNext, so until the packages arrive the panel is just
     * the inflated layout.
     */
    private void initData() {
        emojiPages = new StickerPageHelper();

        ChatSessionManager.getInstance().getStickerPackages()
                .subscribe(new SimpleSubscriber<List<ChatStickerPackageModel>>(){

                            @Override
                            public void onNext(List<ChatStickerPackageModel> packs) {
                                super.onNext(packs);
                                emojiPages.setPackages(packs);

                                emojiPages.setItems(EmojiTable.buildEmojiList());
                                emojiPages.buildItems();

                                // setupViewPager must run before setupTabList, because tabList is
                                // looked up there.
                                setupPointList();
                                setupViewPager();
                                setupTabList();

                            }
                        }
                );
        pagerAdapter = new EmojiStickerMixPagerAdapter();

    }

    /**
     * Builds the new page model fully, gives it to the pager adapter, and only then replaces
     * emojiPages. Dots and tabs are updated only when their adapters exist, which means the first
     * load has already set them up.
     */
    public void refreshStickers() {
        ChatSessionManager.getInstance().getStickerPackages()
                .subscribe(
                        new SimpleSubscriber<List<ChatStickerPackageModel>>(){

                            @Override
                            public void onNext(List<ChatStickerPackageModel> packs) {
                                super.onNext(packs);
                                StickerPageHelper tempPages = new StickerPageHelper();

                                tempPages.setPackages(packs);

                                tempPages.setItems(EmojiTable.buildEmojiList());
                                tempPages.buildItems();

                                // Because the adapter's getItemPosition reports none, this
                                // rebuilds every page from the new helper.
                                if (pagerAdapter != null){
                                    pagerAdapter.setEmojiPages(tempPages);
                                    pagerAdapter.notifyDataSetChanged();
                                }

                                emojiPages = tempPages;

                                if (pointAdapter != null){
                                    pointAdapter.notifyDataSetChanged();
                                }
                                if (tabAdapter != null){
                                    setupTabList();
                                }
                            }
                        }
                );
    }

    private void setupViewPager(){
        viewPager = (ChatDisScrollViewPager) findViewById(R.id.viewpager_emotion_pager);
        viewPager.setPagingEnabled(true);
        tabList = (RecyclerView) findViewById(R.id.list_pager_selected);

        pagerAdapter.setEmojiPages(emojiPages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void setupPointList(){
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointList = (RecyclerView) findViewById(R.id.list_point_selected);
        pointList.setLayoutManager(lm);
        pointAdapter = new EmotionPointAdapter();
        pointList.setAdapter(pointAdapter);

        // onPageSelected later resets the dot count and selection from the page info of the page
        // shown.
        pointAdapter.setSelectedIndex(0);
        pointAdapter.setCount(emojiPages.getPageItems().size());

    }



    /**
     * Makes a new adapter on each call, so a refresh replaces the old tabs instead of adding to
     * them. The emoji tab always comes first, followed by the packages in helper order.
     */
    private void setupTabList(){
        tabAdapter = new EmojiMenuAdapter();
        LinearLayoutManager lm2 =new LinearLayoutManager(getContext());
        lm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(lm2);
        tabList.setAdapter(tabAdapter);
        // view type 0: emoji tab, 1: sticker package tab
        tabAdapter.addItem(R.drawable.directly_ic_submenu_emoji, 0);
        tabAdapter.addItems(emojiPages.getPackages(), 1);
        tabAdapter.notifyDataSetChanged();
        tabAdapter.setListener(new AdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataItem item = tabAdapter.getItem(position);
                // Reads emojiPages at click time, so after a refresh the new helper is used. The
                // emoji tab jumps to page 0 without animation; a package tab scrolls to the index
                // that indexOfPackage returns.
                switch (item.getViewType()){
                    case 0:
                        viewPager.setCurrentItem(0,false);
                        break;
                    case 1:
                        ChatStickerPackageModel pack = (ChatStickerPackageModel) item.getValue();

                        int pindex = emojiPages.indexOfPackage(pack);
                        viewPager.setCurrentItem(pindex);
                        break;
                }
            }

            @Override
            public void onReachEnd() {

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float posOffset, int posOffsetPix) {

    }

    /**
     * Maps the position to its tab through getPackageIndexes, and to a dot count and dot index
     * through getPageInfo. Any exception is caught and ignored, which leaves the tabs and dots as
     * they were.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            int ind = emojiPages.getPackageIndexes().get(position);
            tabAdapter.setSelectedIndex(ind);
            tabAdapter.notifyDataSetChanged();

            StickerPageHelper.PageInfo pg = emojiPages.getPageInfo(position);
            pointAdapter.setCount(pg.pageCount);
            pointAdapter.setSelectedIndex(pg.pageIndex);

        }catch (Exception e){}
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public interface OnEmojiSelectorListener {

        void onStickerSelected(ChatStickerModel matchedData);

        void onEmojiSelected(EmojiMatch emoji);

        void onDeleteClick();
    }

    /**
     * pagerAdapter already exists after construction, so this may be called before the packages
     * load.
     */
    public void setOnEmojiSelectorListener(EmotionSelectorLayout.OnEmojiSelectorListener listener){
        this.listener = listener;
        pagerAdapter.setListener(listener);
    }

}
