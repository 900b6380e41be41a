/*
 * Pager adapter that shows emoji and sticker pages from one StickerPageHelper. Each page is a grid
 * built from what the helper holds at that position: a list of emoji, a list of stickers or a
 * whole package model. Emoji and sticker taps go to the OnEmojiSelectorListener. Sticker-list
 * grids also get a touch handler that turns a held press into a large preview popup and stops
 * paging while the preview shows. The touch state lives in adapter fields shared by all grids and
 * is reset on each down, up or cancel.
 */
package com.talnenia.directly.wrapper.messagelist.emojisticker.adapter;

import android.graphics.Color;
import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnenia.directly.core.model.ChatStickerModel;
import com.talnenia.directly.core.model.ChatStickerPackageModel;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.ChatDisScrollViewPager;
import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.emojisticker.EmotionSelectorLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.media.AnchoredPopupWindow;
import app.media.ChatStickerAdapter;
import app.media.EmojiGridAdapter;
import app.media.EmojiMatch;
import app.media.ScreenUtils;
import app.media.StickerPageHelper;
import android.support.v4.view.PagerAdapter;

public class EmojiStickerMixPagerAdapter extends PagerAdapter {

    private EmotionSelectorLayout.OnEmojiSelectorListener listener;

    /**
     * Must be set before the pager first asks for getCount, which reads it directly.
     */
    private StickerPageHelper emojiPages;

    public void setEmojiPages(StickerPageHelper emojiPages) {
        this.emojiPages = emojiPages;
    }

    @Override
    public int getCount() {
        return emojiPages.getItemCount();
    }

    /**
     * Reporting none for every page makes notifyDataSetChanged from refreshStickers drop and
     * rebuild all pages, so no grid keeps items from the old helper.
     */
    @Override
    public int getItemPosition(Object object) {
        // position none: pages are always recreated
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid is sized to the container. Emoji pages use 8 columns and sticker pages 4,
        // except a package page, which drops to one column.
        boolean isEmoji = emojiPages.isPageItem(position);
        GridView emojisGrid = new GridView(container.getContext());
        emojisGrid.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(),container.getHeight()));
        emojisGrid.setTag(position);
        emojisGrid.setNumColumns(isEmoji ? 8 : 4);
        emojisGrid.setGravity(Gravity.CENTER);

        if (isEmoji){
            final List<EmojiMatch> list = ( List<EmojiMatch>) emojiPages.getItem(position);
            EmojiGridAdapter adapter = new EmojiGridAdapter(list);
            emojisGrid.setAdapter(adapter);

            // The inner position is the tapped cell and indexes this page's own list; an emoji
            // flagged as delete raises onDeleteClick instead. listener is read at tap time, so a
            // listener set after the page was built still gets the call.
            emojisGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {

                        EmojiMatch data = list.get(position);
                        if (data.isDeleteEmoji()) {
                            listener.onDeleteClick();
                        } else {
                            listener.onEmojiSelected(data);
                        }
                    }
                }
            });
        }else{
            Object obj = emojiPages.getItem(position);
            // An item that is not a collection is treated as a package model and gets no click or
            // touch handler.
            if (obj instanceof Collection){
                final List<ChatStickerModel> list = (List<ChatStickerModel>) emojiPages.getItem(position);
                final ChatStickerAdapter adapter = new ChatStickerAdapter(list);
                emojisGrid.setAdapter(adapter);

                emojisGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null)
                            listener.onStickerSelected(list.get(position));
                    }
                });
                bindTouchListener(emojisGrid, adapter);
            }else{
                ChatStickerPackageModel packageModel = (ChatStickerPackageModel) emojiPages.getItem(position);
                ChatStickerAdapter adapter = new ChatStickerAdapter(packageModel);

                emojisGrid.setNumColumns(1);
                emojisGrid.setAdapter(adapter);
            }

        }
        container.addView(emojisGrid);

        return emojisGrid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(container.findViewWithTag(position));
    }

    public void setListener(EmotionSelectorLayout.OnEmojiSelectorListener listener) {

        this.listener = listener;

    }

    /**
     * Taken from the touched grid's parent on each down and up, since the pager itself is the
     * container the grids are added to.
     */
    private ChatDisScrollViewPager pager = null;

    /**
     * 贴纸预览相关定义
     */
    private long firstMoveTime = 0;
    /**
     * X position of the last down; a hold counts only while the pointer stays within 20 px of it
     * horizontally.
     */
    private float downX = 0;
    private long pressDuration = 0;
    private long downTime = 0;
    /**
     * False while a preview is active; up or cancel always sets it back to true and re-enables
     * paging.
     */
    private boolean pagingEnabled = true;

    private void bindTouchListener(final ViewGroup grid, final ChatStickerAdapter adapter) {

        // Snapshot of the grid's children, taken on each down; the hit test on move and
        // selectedIndex both index into it.
        final List<View> views = new ArrayList<>();

        grid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        pressDuration = 0;
                        firstMoveTime = 0;
                        downX = event.getX();
                        pager = (ChatDisScrollViewPager) v.getParent();
                        views.clear();
                        for (int i = 0; i < grid.getChildCount(); i++) {
                            views.add(grid.getChildAt(i));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dismissPreview(adapter);
                        if (selectedIndex >= 0){
                            views.get(selectedIndex).setBackgroundColor(Color.TRANSPARENT);
                        }

                        selectedIndex = -1;
                        pager = (ChatDisScrollViewPager) v.getParent();
                        pagingEnabled = true;
                        pager.setPagingEnabled(pagingEnabled);

                        firstMoveTime = 0;
                        // pressDuration is set only on up or cancel. Returning true after a press of at
                        // least 600 ms consumes the up, so the grid's item click does not also
                        // select the sticker after a preview.
                        pressDuration = System.currentTimeMillis() - downTime;

                        break;
                    // The hold timer starts at the first move over an item, not at the down. For
                    // example, if the first move comes at 1000 ms and the pointer stays within 20
                    // px of downX, a move at 1601 ms over the same item disables paging. From then
                    // on, each move previews the item under the pointer. Moving onto another item
                    // clears the old shade and switches the preview.
                    case MotionEvent.ACTION_MOVE:
                        int i = 0;
                        for (View view : views) {
                            if (event.getX() > view.getLeft() && event.getX() < view.getRight() && event.getY() < view.getBottom() && event.getY() > view.getTop()) {
                                ChatStickerModel model = (ChatStickerModel) view.getTag();
                                if ((selectedIndex== -1 || selectedIndex == i) && firstMoveTime != 0 && (System.currentTimeMillis() - firstMoveTime) > 600
                                        &&Math.abs(event.getX() - downX)<20) {
                                    pagingEnabled = false;
                                    pager.setPagingEnabled(pagingEnabled);
                                }
                                if (selectedIndex >=0 && i!= selectedIndex){
                                    views.get(selectedIndex).setBackgroundColor(Color.TRANSPARENT);
                                }else{
                                    if (firstMoveTime == 0) {
                                        firstMoveTime = System.currentTimeMillis();
                                    }
                                    if (!pagingEnabled) {
                                        view.setBackgroundResource(R.color.live_33_alpha_black);
                                    }
                                }

                                if (!pagingEnabled) {
                                    showPreview(i, Uri.fromFile(new File(model.getLocalFullPath())), view, ((Activity) v.getContext()), adapter);
                                }
                                break;
                            }
                            view.getLeft();
                            i++;
                        }
                        break;
                }
                // On down and move, pressDuration is 0 (reset on down), so false is returned and
                // the grid's own touch handling still runs.
                return pressDuration >= 600;
            }
        });
    }

    AnchoredPopupWindow popupWindow;
    /**
     * Index into the snapshot of the previewed item, or -1 when there is none; showPreview sets it
     * and up or cancel clears it.
     */
    int selectedIndex = -1;

    /**
     * 显示贴纸预览
     *
     * @param index
     * @param uri
     * @param position
     * @param activity
     * @param adapter
     */
    private void showPreview(int index, Uri uri, View position, Activity activity, final ChatStickerAdapter adapter) {
        // While the same index is held nothing happens, so repeated moves over one item do not
        // rebuild the popup. A showing popup is dismissed and reused; otherwise a new one is made.
        // The square side is the screen width divided by 3.5, so 1080 px gives 308 px after the
        // int cast.
        if (selectedIndex != index) {
            selectedIndex = index;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow = new AnchoredPopupWindow();
            }
            AutoResizeDraweeView imageView = new AutoResizeDraweeView(activity);
            imageView.setBackgroundResource(R.drawable.chat_im_bg_radius_white);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = (int) ((ScreenUtils.getScreenWidth() / 3.5));
            lp.height = (int) ((ScreenUtils.getScreenWidth() / 3.5));
            imageView.setPadding(15, 15, 15, 15);
            imageView.setLayoutParams(lp);
            // attachContent measures the content unbounded, and showAt moves the popup up by
            // that measured height, so the preview must report its full height before it loads.
            imageView.setMinimumHeight(lp.height);

            popupWindow.attachContent(imageView, activity);
            popupWindow.setGravity(Gravity.NO_GRAVITY);
            popupWindow.showAt(position, 0, 0);

            imageView.setImageURI(uri);

            popupWindow.update((int) (ScreenUtils.getScreenWidth() / 3.5), (int) (ScreenUtils.getScreenWidth() / 3.5));
        }
    }

    /**
     * Only hides the popup; the up or cancel handler clears the shade and selectedIndex.
     */
    private void dismissPreview(ChatStickerAdapter adapter) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
