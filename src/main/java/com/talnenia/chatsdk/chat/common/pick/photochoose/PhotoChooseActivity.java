/*
 * Runs a media grid picker. onCreate builds a PhotoChooseModel from a criterion in ObjectStore
 * under "SELECT_CRITERION". After recreation it instead loads the model stored under the
 * criterion's uuidIdentifier, then attaches a PhotoChoosePresenter to it. The activity serves as
 * the presenter's view: the presenter drives the grid, folder filter, title and send button
 * through the contract methods, and clicks go back to the presenter. PhotoAdapter shows the
 * current folder's media and enforces the selection limit before forwarding a select tap. Results
 * from other screens arrive as EventBus PhotoChooseEvents, matched to this session by the same
 * uuidIdentifier.
 */
package com.talnenia.chatsdk.chat.common.pick.photochoose;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talnenia.chatsdk.R;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.chatsdk.chat.common.pick.helper.PreCachingLayoutManager;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.chatsdk.chat.common.pick.preview.MediaOpener;
import app.media.ObjectStore;
import app.media.ObjectUtils;
import android.support.v4.content.ContextCompat;
import app.media.SelectedMediaFilter;
import app.media.DateFormatter;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.chatsdk.chat.common.utils.MentionUtils;
import com.talnenia.chatsdk.chat.common.utils.ViewHelper;
import com.talnenia.musically.common.rx.EventBus;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PhotoChooseActivity extends AppCompatActivity implements View.OnClickListener, PhotoChooseScenario.PhotoViewContract {

    RecyclerView recyclerView;
    TextView sendText;
    CardView sendContainer;
    TextView navText;
    View backContainer;
    ImageView backImage;
    TextView previewText;

    View filterArea;
    View photoFilter;
    ViewGroup filterList;
    DirectlyLoadingView loadingView;


    /**
     * Assigned only in setPresenter, so every use below depends on the presenter having registered
     * itself before onStart is called in onCreate.
     */
    PhotoChooseScenario.PhotoPresenterContract presenter;

    /**
     * Shared with the presenter and with every PhotoAdapter built here; across recreation it
     * survives through ObjectStore rather than the Bundle.
     */
    PhotoChooseModel model;

    /**
     * Replaced by a new instance whenever the list or model changes, rather than updated in place;
     * notifyAdapter only refreshes the current one.
     */
    PhotoAdapter adapter;
    /**
     * Set in initListeners and released in onDestroy so the EventBus stops calling into a
     * destroyed activity.
     */
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null Bundle means a fresh launch, so the criterion must have been put into ObjectStore
        // by the caller; otherwise the model comes back from the store.
        if (savedInstanceState == null) {
            final PhotoChooseScenario.Criterion criterion = (PhotoChooseScenario.Criterion) ObjectStore.getInstance().get("SELECT_CRITERION");
            if (criterion == null) {
                finish();
                // The return is needed: without it, the code below would build a model from a null
                // criterion.
                return;
            }
            ObjectUtils.requireNonNull(criterion);
            model = new PhotoChooseModel(criterion);
        } else {
            // Key written by onSaveInstanceState, which is the criterion's uuidIdentifier.
            String key = savedInstanceState.getString("ACTIVITY_RESUME");
            model = (PhotoChooseModel) ObjectStore.getInstance().get(key);
        }

        // A restored key may find nothing in ObjectStore, for example if the store no longer holds
        // the entry, so the page closes rather than run without a model.
        if (model == null) {
            finish();
            return;
        }
        ObjectUtils.requireNonNull(model);

        new PhotoChoosePresenter(this).setModel(model);
        // The layout is inflated before presenter.onStart so any view lookups it triggers find the
        // inflated views.
        setContentView(R.layout.layout_photochoose_act);
        presenter.onStart();
        presenter.refreshFolder();

        // A fresh launch loads media from scratch, while a restore hands the saved model, with its
        // list and selection, back to the presenter.
        if (savedInstanceState == null) {
            presenter.loadMedia();
        } else {
            presenter.restoreModel(model);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when onCreate finished early before initListeners ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the key goes into the Bundle; the model itself is held in the process-wide
        // ObjectStore, so restoring works only while that store still has it.
        outState.putString("ACTIVITY_RESUME", model.criterion.uuidIdentifier);
        ObjectStore.getInstance().put(model.criterion.uuidIdentifier, model);
    }

    @Override
    public void setPresenter(PhotoChooseScenario.PhotoPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMediaList(final List<MediaInfo> list, final boolean hideIndicator) {
        // Posted to the UI thread so the presenter may deliver results from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after finish() was requested; touching views then is
                // skipped.
                if (isFinishing()) {
                    return;
                }

                // The model is updated and handed to the presenter before the adapter is built,
                // because the adapter's constructor reads the current folder's media from this
                // model.
                model.setMediaList(list);
                ((PhotoChoosePresenter) presenter).setModel(model);

                recyclerView.setAdapter(adapter = new PhotoAdapter(PhotoChooseActivity.this, model, new PhotoAdapter.Callback() {
                    @Override
                    public void onImageClick(ImageView image, String path, int index) {
                        presenter.openPicker(PhotoChooseActivity.this, index);
                    }

                    @Override
                    public void onSelectClick(MediaInfo media, int index) {
                        presenter.toggleSelect(media);
                        presenter.updateTitle();
                    }
                }, hideIndicator));

                // Title, folder list and loading state are refreshed only after the new adapter is
                // in place.
                presenter.updateTitle();

                presenter.showFolders();
                toggleLoading(false);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void updateSendButton(int selected, int max, boolean editing) {
        String defaultHint;
        if (editing) {
            defaultHint = MentionUtils.getStringRes(R.string.chat_im_select);
        } else {
            defaultHint = MentionUtils.getStringRes(R.string.chat_im_send_camel);
        }
        sendText.setVisibility(editing ? View.GONE : View.VISIBLE);
        if (selected == 0) {
            sendText.setText(defaultHint);
            previewText.setVisibility(View.GONE);
            // With nothing selected the preview link is hidden and the darker green background is
            // used.
            sendContainer.setCardBackgroundColor(sendContainer.getResources().getColor(R.color.chat_im_photo_choose_send_green_dark));
        } else {
            previewText.setVisibility(View.VISIBLE);
            sendText.setText(defaultHint + " (" + selected + "/" + max + ")");
            sendContainer.setCardBackgroundColor(sendContainer.getResources().getColor(R.color.chat_im_photo_choose_send_green));
        }
    }


    @Override
    public void openMediaPicker(Activity act, List<MediaInfo> list, int current, int max, List<MediaInfo> selected, String currentFolderName, boolean canEdit) {
        MediaOpener.open(this, list, current, max, selected, currentFolderName, canEdit);
    }


    @Override
    public void setNavTitle(String title) {
        navText.setText(title);
    }

    @Override
    public void updateFilterArea(boolean folderListVisible, String currentFolder) {
        if (folderListVisible) {
            filterArea.setVisibility(View.VISIBLE);
        } else {
            filterArea.setVisibility(View.GONE);
        }
        // The nav title always shows the current folder name, whether or not the folder list is
        // open.
        navText.setText(currentFolder);
    }

    @Override
    public void setModel(PhotoChooseModel mod) {
        // The indicator is hidden when criterion.isChangeIcon is true, so that flag decides
        // whether items can be selected from the grid.
        recyclerView.setAdapter(adapter = new PhotoAdapter(this, mod, new PhotoAdapter.Callback() {
            @Override
            public void onImageClick(ImageView image, String path, int index) {
                presenter.openPicker(PhotoChooseActivity.this, index);
            }

            @Override
            public void onSelectClick(MediaInfo media, int index) {
                presenter.toggleSelect(media);
                presenter.updateTitle();
            }
        }, mod.criterion.isChangeIcon));
        presenter.updateTitle();
    }


    @Override
    public void showFolders(List<String> folderList) {
        if (isFinishing()) {
            return;
        }

        // The folder list is rebuilt from scratch on every call, so repeated calls never stack
        // duplicate rows.
        filterList.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(PhotoChooseActivity.this);
        for (final String folder : folderList) {
            List<MediaInfo> mediaInFolder = model.getFolderMedia(folder);
            filterList.addView(inflater.inflate(R.layout.layout_photo_choose_filter_item, filterList, false));
            // The row just added is the last child, so it is fetched back by position.
            final View itemView = filterList.getChildAt(filterList.getChildCount() - 1);
            final TextView title = (TextView) itemView.findViewById(R.id.filter_title);
            final TextView count = (TextView) itemView.findViewById(R.id.filter_count);
            final ImageView filterIcon = (ImageView) itemView.findViewById(R.id.filter_icon);
            final ImageView indicator = (ImageView) itemView.findViewById(R.id.filter_indicator);
            title.setText(folder);

            count.setText(String.valueOf(mediaInFolder.size()));

            // the folder's first item serves as its icon
            Glide.with(this)
                    .load(mediaInFolder.get(0).path)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(filterIcon);

            // Only the row whose name equals model.currentFolder shows the check indicator.
            indicator.setVisibility(TextUtils.equals(model.currentFolder, folder) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped so one folder change is not applied twice.
                    if (!ViewHelper.isFastClick()) {
                        presenter.onFolderChanged(folder);
                        presenter.exitEditing();
                        // The rebuild is posted so the list is not torn down while one of its own
                        // children is still dispatching this click.
                        filterList.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.showFolders();
                            }
                        });
                    }
                }
            });
        }
        // Each rebuild of the folder list ends editing mode.
        presenter.exitEditing();
    }

    @Override
    public void toggleLoading(boolean loading) {
        if (loading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void updateSelected(List<MediaInfo> mediaInfos) {
        // The adapter is recreated from the shared model, so it picks up whatever selection the
        // model now holds.
        recyclerView.setAdapter(adapter = new PhotoAdapter(this, model, new PhotoAdapter.Callback() {
            @Override
            public void onImageClick(ImageView image, String path, int index) {
                presenter.openPicker(PhotoChooseActivity.this, index);
            }

            @Override
            public void onSelectClick(MediaInfo media, int index) {
                presenter.toggleSelect(media);
                presenter.updateTitle();
            }
        }, model.criterion.isChangeIcon));

        presenter.updateTitle();
        // Folder counts and the current-folder indicator are redrawn along with the grid before
        // the loading view is hidden.
        presenter.showFolders();
        toggleLoading(false);
    }


    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        sendText = (TextView) findViewById(R.id.send_text);
        navText = (TextView) findViewById(R.id.nav_text);
        backContainer = findViewById(R.id.back_container);
        sendContainer = (CardView) findViewById(R.id.send);
        loadingView = (DirectlyLoadingView) findViewById(R.id.loading_view);
        backImage = (ImageView) findViewById(R.id.back_image);
        filterList = (ViewGroup) findViewById(R.id.filter_list);
        filterArea = findViewById(R.id.filter_area);
        photoFilter = findViewById(R.id.photo_filter);
        previewText = (TextView) findViewById(R.id.photo_preview);

        // The back arrow drawable is set here in code.
        backImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back));
    }

    @Override
    public void initListeners() {
        // The layout manager is configured before being attached to recyclerView below.
        final PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(this, 3);
        layoutManager.setExtraLayoutSpace(1400);

        backContainer.setOnClickListener(this);
        sendContainer.setOnClickListener(this);
        previewText.setOnClickListener(this);
        photoFilter.setOnClickListener(this);
        filterArea.setOnClickListener(this);
        recyclerView.setLayoutManager(layoutManager);

        // Every PhotoChooseEvent on the bus reaches this subscriber; handleEvent keeps only those
        // matching this session's uuidIdentifier.
        subscription = EventBus.getInstance()
                .ofType(PhotoChooseEvent.class)
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        handleEvent((PhotoChooseEvent) o);
                    }

                    // only handles events of direction 1 that belong to this picker session
                    public void handleEvent(PhotoChooseEvent event) {
                        if (event.whichToWhich == 1
                                && TextUtils.equals(event.uuidIdentifier, model.criterion.uuidIdentifier)) {
                            // intentType 3 passes the event's media list to onSelectionDone, 4
                            // passes it to onMediaLoaded, and any other type is ignored.
                            switch (event.intentType) {
                                case 3:
                                    presenter.onSelectionDone(event.mediaInfos);
                                    break;
                                case 4:
                                    presenter.onMediaLoaded(event.mediaInfos);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Send does not finish directly; it asks the presenter to load thumbnails of the
        // selection. A tap on the filter area outside the folder rows only ends editing.
        if (v.getId() == R.id.back_container) {
            presenter.onCancel();
        } else if (v.getId() == R.id.send) {
            presenter.loadSelectedThumbnails();
        } else if (v.getId() == R.id.photo_filter) {
            presenter.toggleEditing();
        } else if (v.getId() == R.id.photo_preview) {
            presenter.openPreview();
        } else if (v.getId() == R.id.filter_area) {
            presenter.exitEditing();
        }
    }

    /**
     * Binds one grid cell per item of the current folder and forwards image and select taps
     * through Callback.
     */
    public static class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * A snapshot taken at construction from the current folder; a folder change needs a new
         * adapter, which is why the activity rebuilds it.
         */
        List<MediaInfo> mediaList;
        /**
         * Selected items outside the current folder, counted toward the limit together with
         * selections in mediaList.
         */
        private List<MediaInfo> selectedList;

        private Callback callback;
        private Context context;
        private LayoutInflater inflater;

        private PhotoChooseScenario.Criterion criterion;

        /**
         * When true, every cell hides its select indicator.
         */
        boolean hideIndicator = false;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public AutoResizeDraweeView image;
            private ImageView selectIndicator;
            private TextView durationText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.image = (AutoResizeDraweeView) itemView.findViewById(R.id.img_view);
                this.selectIndicator = (ImageView) itemView.findViewById(R.id.select_indicator);
                durationText = (TextView) itemView.findViewById(R.id.video_duration);
            }

            public void setSelected(boolean selected) {
                if (selected) {
                    selectIndicator.setImageResource(R.drawable.chat_im_photo_selected);
                } else {
                    selectIndicator.setImageResource(R.drawable.chat_im_photo_unselected);
                }
            }
        }

        public PhotoAdapter(Context context, PhotoChooseModel mod, Callback callback, boolean hideIndicator) {
            // All state is read from the model once here, so later model changes are not seen
            // until a new adapter is built.
            this.mediaList = mod.getCurrentFolderMedia();
            this.callback = callback;
            this.context = context;
            this.selectedList = mod.getSelectedOutsideFolder();
            this.criterion = mod.criterion;
            this.hideIndicator = hideIndicator;
            inflater = LayoutInflater.from(context);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(inflater.inflate(R.layout.layout_select_item, parent, false));
        }

        public void bindItem(final ItemViewHolder holder, final int index) {
            final MediaInfo info = mediaList.get(index);
            // Recycled views may still have a pending load for an earlier item; clearing it stops
            // an old image from landing on this cell.
            Glide.clear(holder.image);

            Glide.with(context)
                    .load(info.path)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(holder.image);

            holder.setSelected(info.isSelected);

            if (hideIndicator) {
                holder.selectIndicator.setVisibility(View.GONE);
            } else {
                holder.selectIndicator.setVisibility(View.VISIBLE);
            }

            holder.selectIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The limit blocks only new selections. For example, with maxLimit 9, six
                    // selected here and three in other folders give 9 >= 9: tapping an unselected
                    // item shows the toast, while tapping a selected one still reaches the
                    // callback and can deselect.
                    if (isLimitReached() && !info.isSelected) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.chat_im_chat_one_time_max_prefix)
                                        + " "
                                        + criterion.maxLimit
                                        + " "
                                        + context.getResources().getString(R.string.chat_im_chat_one_time_max_suffix),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (callback != null) {
                        callback.onSelectClick(info, index);
                    }
                    // info.isSelected is read again after the callback, so the indicator reflects
                    // whatever state the presenter's toggle left.
                    holder.setSelected(info.isSelected);
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // index is the position captured at bind time, passed to the presenter to
                        // open the picker at that item.
                        callback.onImageClick(holder.image, info.path, index);
                    }
                }
            });
            // media type 0 shows its duration
            if (info.mediaType == 0) {
                holder.durationText.setText(DateFormatter.formatDate("mm:ss", info.duration));
                holder.durationText.setVisibility(View.VISIBLE);
            } else {
                holder.durationText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        /**
         * Counts the selected items in the current folder plus those selected elsewhere and
         * compares the total against criterion.maxLimit.
         */
        public boolean isLimitReached() {
            return SelectedMediaFilter.filterSelected(mediaList).size() + selectedList.size() >= criterion.maxLimit;
        }

        /**
         * Implemented by the activity, which sends both taps to the presenter and refreshes the
         * title after a select.
         */
        public interface Callback {
            void onImageClick(ImageView image, String path, int index);

            void onSelectClick(MediaInfo media, int index);
        }
    }

}
