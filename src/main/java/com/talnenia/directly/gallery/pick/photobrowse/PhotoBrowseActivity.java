/*
 * Shows the media of a pick request in a full-screen swipeable pager, with a select toggle, a back
 * button and a send counter. The activity only renders and forwards clicks and page changes; a
 * PhotoChoosePresenter built from the ChooseConfig stored in ObjectStore under "TOKEN_PHOTOS"
 * makes the decisions. The presenter field is only assigned in setPresenter, so onCreate relies on
 * that having happened while initData built the presenter, before presenter.start() runs. The
 * presenter then calls back resetList, showList, notifyDataChanged and the setters, and closes the
 * screen through closeScreen.
 */
package com.talnenia.directly.gallery.pick.photobrowse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.gallery.R;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;

import java.util.List;

import app.media.ChooseConfig;
import app.media.ObjectStore;
import app.media.PhotoChooseContract;
import app.media.PhotoChoosePresenter;
import app.media.PhotoChooseRouter;
import android.support.v4.view.PagerAdapter;

/**
 * the photo browse function activity is to load all the photos when customer see the photo full screen
 */

public class PhotoBrowseActivity extends BaseActivity implements View.OnClickListener, PhotoChooseContract.View2 {

    private TextView titleView;
    private ImageView backView;
    private ImageView selectView;
    private ViewPager pager;
    TextView sendTextView;
    private PhotoChooseContract.Presenter presenter;
    DirectlyLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //to get the pics paramets
        boolean isDetailStarted = initData();
        // Without a readable request, the activity finishes before inflating any layout or
        // starting the presenter.
        if (!isDetailStarted) {
            finish();
        } else {
            // The layout must be in place before start(), because the presenter's callbacks such
            // as resetList look up views in it.
            setContentView(R.layout.layout_browse_detail_activity);
            presenter.start();
        }
    }

    //when initializing,setting the real presenter for view
    @Override
    public void setPresenter(PhotoChooseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    //if the photo request is missing or cannot be read, then finish current activity
    private boolean initData() {
        boolean isReady = true;
        try {
            // A missing entry or one of another type makes the activity close; the cast failure is
            // caught below.
            ChooseConfig photoRequest = (ChooseConfig) ObjectStore.getInstance().get("TOKEN_PHOTOS");
            if (photoRequest == null) {
                isReady = false;
            } else {
                new PhotoChoosePresenter(photoRequest, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void resetList() {
        // Views are found here, not in onCreate, so every setter that uses them requires this
        // callback to have run first.
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        selectView = (ImageView) findViewById(R.id.iv_select);
        sendTextView = (TextView) findViewById(R.id.send_text);
        pager = (ViewPager) findViewById(R.id.view_pager);
        loadingView = (DirectlyLoadingView) findViewById(R.id.loading_view);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSelected(boolean checked) {
        selectView.setSelected(checked);
    }

    @Override
    public void setOriginal(boolean enabled) {

    }

    @Override
    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showList(List<MediaInfo> items, boolean hideCheckArea) {
        // INVISIBLE rather than GONE keeps the toolbar layout unchanged when selection is not
        // offered.
        selectView.setVisibility(hideCheckArea ? View.INVISIBLE : View.VISIBLE);
        // A new adapter is built for each list, so the pager drops all its old pages.
        pager.setAdapter(new PhotoPagerAdapter(this, pager, items));
    }

    @Override
    public void setCounter(int count, int max, boolean isSendMode) {
        // Example: with 3 of 9 chosen the button reads the label followed by " (3/9)"; with none
        // chosen only the label shows.
        String sendText = isSendMode ? getString(R.string.chat_im_select) : getString(R.string.chat_im_send_camel);
        if (count == 0) {
            sendTextView.setText(sendText);
        } else {
            sendTextView.setText(sendText + " (" + count + "/" + max + ")");
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void notifyDataChanged() {
        // Click listeners are only attached here, so taps before the presenter reports data ready
        // do nothing.
        sendTextView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        backView.setOnClickListener(this);
        presenter.onItemsReady();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int x, float y, int z) {

            }

            // page selected
            @Override
            public void onPageSelected(int position) {
                // Each swipe tells the presenter the new index, so the title and select state can
                // follow the visible page.
                presenter.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int s) {

            }
        });
        // Called after the page listener is attached, so the presenter can push the state of the
        // current item.
        presenter.onItemChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_select) {
            presenter.onToggleSelect();
        } else if (id == R.id.iv_back) {
            // Both back paths go through cancel, so the presenter decides how the screen closes.
            presenter.cancel();
        } else if (id == R.id.send_text) {
            presenter.confirm();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the presenter instead of finishing directly. The presenter closes the
        // screen through closeScreen().
        presenter.cancel();
    }

    /**
     * Pages are not recycled: each position inflates a fresh view, and that view is also the key
     * object the pager tracks.
     */
    static class PhotoPagerAdapter extends PagerAdapter {

        ViewPager pager;
        List<MediaInfo> items;
        Context context;

        PhotoPagerAdapter(Context context, ViewPager viewPager, List<MediaInfo> items) {
            this.pager = viewPager;
            this.items = items;
            this.context = context;
        }

        // page count
        @Override
        public int getCount() {
            return items.size();
        }

        // whether the page view belongs to the given object
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough to match a view
            // to its key.
            return view == object;
        }

        // creates the page for the given position
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final MediaInfo item = items.get(position);
            // The pager is passed only for layout parameters (attachToRoot is false); the view is
            // then added to the container explicitly.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_view_item, pager, false);
            container.addView(view);
            ImageView videoPlayIcon = (ImageView) view.findViewById(R.id.video_icon);
            // Only video pages respond to taps, opening a player for the file URI through
            // PhotoChooseRouter.
            if (item.mediaType == MediaInfo.VIDEO) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoChooseRouter.playVideo((Activity) context, item.getFileUri());
                    }
                });
            }

            videoPlayIcon.setVisibility(item.mediaType == MediaInfo.VIDEO ? View.VISIBLE : View.GONE);
            AutoResizeDraweeView drawView = (AutoResizeDraweeView) view.findViewById(R.id.photo_view);
            drawView.setImageURI(item.getFileUri());
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every existing page in place on notifyDataSetChanged; new data
            // arrives through a new adapter in showList.
            return super.getItemPosition(object);
        }

        // removes the page view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it can be removed from the container directly.
            container.removeView((View) object);
        }
    }
}
