/*
 * Hosts the photo browser as the view side of the contract. onCreate fetches BrowseParams from
 * ObjectStore, and constructing BrowsePresenter hands the presenter back through onResult. After
 * the layout is set, onDone has the activity find its views, set default icons and bind listeners.
 * Paging, taps on the choose and original controls, the send button and back all forward to the
 * presenter, which answers with view updates or close. A nested pager adapter shows one image per
 * MediaInfo and lets video items start playback on tap.
 */
package com.talnenia.chatsdk.chat.common.pick.photobrowse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talnenia.chatsdk.R;
import app.media.PhotoChooseRouter;
import app.media.ObjectStore;
import android.support.v4.content.ContextCompat;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends AppCompatActivity implements View.OnClickListener, BrowseContract.BrowseView {

    private BrowseContract.Presenter presenter;

    private ImageView backImage;
    private ImageView originalRadio;
    private ImageView chooseRadio;

    private View backContainer;
    private View originalContainer;
    private View chooseContainer;
    CardView sendButton;
    TextView sendText;
    DirectlyLoadingView loadingView;

    private TextView navText;
    private ViewPager viewPager;

    /**
     * Params are loaded before super.onCreate. On failure super.onCreate still runs before finish,
     * since Android throws if an activity's onCreate skips the super call, and nothing else is set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // check params
        if (!loadBrowseParams()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        // The layout must be set before onDone, because initViews looks up views in it.
        setContentView(R.layout.layout_browse_detail_activity);
        presenter.onDone();
    }


    /**
     * Called from the BrowsePresenter constructor; this is the only place presenter is assigned.
     */
    @Override
    public void onResult(BrowseContract.Presenter result) {
        presenter = result;
    }

    @Override
    public void initViews() {
        navText = (TextView) findViewById(R.id.nav_text);

        backContainer = findViewById(R.id.back_container);
        backImage = (ImageView) findViewById(R.id.back_image);

        originalRadio = (ImageView) findViewById(R.id.radio_original);
        chooseRadio = (ImageView) findViewById(R.id.radio_choose);

        originalContainer = findViewById(R.id.original_container);
        chooseContainer = findViewById(R.id.choose_container);

        sendButton = (CardView) findViewById(R.id.send);
        sendText = (TextView) findViewById(R.id.send_text);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loadingView = (DirectlyLoadingView) findViewById(R.id.loading_view);
    }

    /**
     * Reads the params stored under TOKEN_PHOTOS. A missing entry returns false, and so does an
     * object of another type, whose failed cast is caught.
     */
    private boolean loadBrowseParams() {
        try {
            BrowseParams params = (BrowseParams) ObjectStore.getInstance().get("TOKEN_PHOTOS");
            if (params == null) {
                return false;
            }
            // The new presenter stays reachable only through the onResult call its constructor
            // makes.
            new BrowsePresenter(params, this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setIconDrawables() {
        backImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back));
        originalRadio.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_radio_button_unchecked));
        chooseRadio.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.chat_im_photo_unselected));
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setNavText(String s) {
        navText.setText(s);
    }

    @Override
    public void setChooseSelected(boolean isSelected) {
        chooseRadio.setImageDrawable(isSelected ?
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.chat_im_photo_selected)
                : ContextCompat.getDrawable(getApplicationContext(), R.drawable.chat_im_photo_unselected));
    }

    @Override
    public void setOriginalSelected(boolean isSelected) {
        originalRadio.setImageDrawable(isSelected ?
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_radio_button_checked)
                : ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_radio_button_unchecked));
    }

    @Override
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public Context currentContext() {
        return this;
    }

    /**
     * When tag, the params' selectMode, is true, the choose control is hidden; each call builds a
     * fresh adapter over the given list.
     */
    @Override
    public void showPhotos(List<MediaInfo> mediaList, boolean tag) {
        chooseContainer.setVisibility(tag ? View.GONE : View.VISIBLE);
        viewPager.setAdapter(new CycleBrowseAdapter(this, viewPager, mediaList));
    }

    /**
     * Uses the select label in choose mode and the send label otherwise; a count of 0 shows the
     * bare label, otherwise the label is followed by, for example, (3/9).
     */
    @Override
    public void updateSendText(int current, int max,  boolean isChooseMode) {

        String action;
        if (isChooseMode) {
            action = MentionUtils.getStringRes(R.string.chat_im_select);
        } else {
            action = MentionUtils.getStringRes(R.string.chat_im_send_camel);
        }

        if (current == 0) {
            sendText.setText(action);
        } else {
            sendText.setText(action + " (" + current + "/" + max + ")");
        }
    }

    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            this.loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    /**
     * Runs last in onDone. It fills the pager through returnResult before attaching the page
     * listener, then refreshCurrentPage moves to the starting position and sets the header and
     * radios.
     */
    @Override
    public void bindEvents() {

        sendButton.setOnClickListener(this);

        backContainer.setOnClickListener(this);
        chooseContainer.setOnClickListener(this);
        originalContainer.setOnClickListener(this);

        // call show photos
        presenter.returnResult();

        // bind page scroll listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                presenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // refresh head text and check radio
        presenter.refreshCurrentPage();
    }

    /**
     * Routes the four clickable areas to the presenter by view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_container) {
            presenter.toggleSelect();
        } else if (id == R.id.original_container) {
            presenter.toggleOriginal();
        } else if (id == R.id.back_container) {
            presenter.cancelSelection();
        } else if (id == R.id.send) {
            presenter.confirmSelection();
        }
    }

    /**
     * Back does not call super; cancelSelection posts the cancel event and finishes the activity
     * through close.
     */
    @Override
    public void onBackPressed() {
        presenter.cancelSelection();
    }

    /**
     * Inflates one page view per item up front and keeps them all for the adapter's lifetime,
     * reusing the same view whenever its position is instantiated.
     */
    public static class CycleBrowseAdapter extends PagerAdapter {

        ViewPager pager;
        List<MediaInfo> mediaList;
        Context context;

        private List<View> views = new ArrayList<>();

        public CycleBrowseAdapter(Context context, ViewPager pager, List<MediaInfo> mediaList) {
            this.pager = pager;
            this.mediaList = mediaList;
            this.context = context;

            // Views are inflated without attaching; instantiateItem adds each to the pager when
            // its page is needed.
            for (int i = 0; i < this.mediaList.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_photo_view_item, this.pager, false);
                views.add(view);
            }
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final MediaInfo info = mediaList.get(position);
            // The prebuilt view for this position is reattached; destroyItem only removes it, so
            // the same view comes back when the page returns.
            View view = views.get(position);

            container.addView(view);

            ImageView videoIcon = (ImageView) view.findViewById(R.id.video_icon);
            TextView videoText = (TextView) view.findViewById(R.id.video_size_tv);

            // Items with mediaType 0 get a tap handler that plays the file and show the video icon
            // and size text; other types hide both.
            if (info.mediaType == 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // activity, as showPhotos does.
                        PhotoChooseRouter.playVideo((Activity) context, info.getFileUri());
                    }
                });
            }
            videoIcon.setVisibility(info.mediaType == 0 ? View.VISIBLE : View.GONE);
            videoText.setVisibility(info.mediaType == 0 ? View.VISIBLE : View.GONE);

            //set image source
            Glide.with(context)
                    .load(info.path)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into((ImageView) view.findViewById(R.id.photo_view));

            // The returned view becomes the key that isViewFromObject and destroyItem receive.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the Glide load on the photo view before it leaves the container;
            // instantiateItem starts a new load when the page comes back.
            Glide.clear((View) ((View) object).findViewById(R.id.photo_view));
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Defers to PagerAdapter's default, which treats every existing page as unchanged.
            return super.getItemPosition(object);
        }
    }
}
