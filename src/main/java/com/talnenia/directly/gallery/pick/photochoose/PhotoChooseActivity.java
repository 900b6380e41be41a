/*
 * Lets the user pick media from a four-column grid up to a limit, with a folder filter panel, a
 * preview entry and a send button. All state lives in a MediaGroupStore. A fresh launch builds it
 * from the criterion stored in ObjectStore under "SELECT_CRITERION"; a recreated activity takes
 * back the store saved in onSaveInstanceState under the criterion's uuidIdentifier. The presenter
 * field is only assigned through setPresenter, so onCreate relies on PhotoChooseBinder.bind having
 * done that, and then drives setup in a fixed order: views, adapter, listeners, then loading or
 * restoring items. The presenter answers through the View callbacks, and an EventBus subscription
 * lets other screens add or replace photos for the same criterion.
 */
package com.talnenia.directly.gallery.pick.photochoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.directly.common.base.BaseActivity;
import com.talnenia.directly.gallery.R;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;
import com.talnenia.directly.ui.widget.AutoResizeDraweeView;
import com.talnenia.directly.ui.widget.DirectlyLoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.ClickGuard;
import app.media.DateFormatter;
import app.media.EventBus;
import app.media.MediaChooser;
import app.media.MediaGroupStore;
import app.media.MediaLoader;
import app.media.ObjectStore;
import app.media.ObjectUtils;
import app.media.PhotoChooseBinder;
import app.media.PhotoChooseRouter;
import app.media.StringUtils2;

import rx.Subscription;
import rx.functions.Action1;

public class PhotoChooseActivity extends BaseActivity implements View.OnClickListener, PhotoChooseScenario.View {

    RecyclerView recyclerView;
    TextView sendTextView;
    TextView titleView;
    ImageView backView;
    TextView previewView;
    View filterArea;
    View photoFilterView;
    ViewGroup filterList;
    PhotoChooseScenario.Presenter presenter;
    PhotoChooseAdapter adapter;
    MediaGroupStore model;
    DirectlyLoadingView loadingView;
    private boolean filterGif;
    Subscription eventSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key saved in onSaveInstanceState, used to take back the store that was kept across
        // recreation.
        String resumeId = savedInstanceState == null ? null : savedInstanceState.getString("ACTIVITY_RESUME");

        if (savedInstanceState == null) {
            PhotoChooseScenario.Criterion criterion =
                    (PhotoChooseScenario.Criterion) ObjectStore.getInstance().pop("SELECT_CRITERION");
            model = new MediaGroupStore(criterion);
        } else {
            model = (MediaGroupStore) ObjectStore.getInstance().pop(resumeId);
            // If the saved store is gone, the activity closes before binding or inflating, so no
            // presenter or view callbacks run.
            if (model == null) {
                finish();
                return;
            }
        }

        //binding
        new PhotoChooseBinder(this).bind(model);

        //inflating
        setContentView(R.layout.layout_photochoose_act);

        //preparing
        if (presenter.isReady()) {
            // The order matters: findViews must run before the adapter and listeners are attached
            // to those views, and the layout is inflated just above.
            presenter.prepareView();
            presenter.prepareAdapter();
            presenter.prepareListeners();
            // A first launch loads media from scratch; a recreated activity reuses the items
            // already in the restored store.
            if (savedInstanceState == null) {
                presenter.loadItems();
            } else {
                presenter.restoreState(model);
            }

            Intent intent = getIntent();
            if (intent != null) {
                // The GIF filter is applied later, when appended pages of items pass through
                // model.addImages.
                filterGif = intent.getBooleanExtra("FILTER_GIF", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription and presenter may be null when onCreate finished early, so both are
        // checked before release.
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle holds only the key; the store itself is parked in ObjectStore under the same
        // key for onCreate to retrieve.
        outState.putString("ACTIVITY_RESUME", model.criterion.uuidIdentifier);
        ObjectStore.getInstance().put(model.criterion.uuidIdentifier, model);
    }

    @Override
    public void setPresenter(PhotoChooseScenario.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemsLoaded(final List<MediaInfo> items, final boolean isAppend) {
        // The result is applied on the UI thread, and skipped once the activity is finishing, so
        // the adapter and list change together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Example: with 40 items shown and 20 appended that pass the filter, newCount
                    // is 60 and rows 40 to 59 are inserted. A full replace redraws everything
                    // instead.
                    int oldCount = model.currentItems.size();
                    if (isAppend) {
                        model.addImages(items, filterGif);
                    } else {
                        model.currentItems.clear();
                        model.currentItems.addAll(items);
                    }

                    int newCount = model.currentItems.size();
                    if (isAppend) {
                        adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void requestRefresh() {
        presenter.refresh();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notifySelectionChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void updateSendButton(int count, int maxCount, boolean isSendMode) {
        String sendText = isSendMode ? StringUtils2.getResourceString(R.string.chat_im_select) : StringUtils2.getResourceString(R.string.chat_im_send_camel);
        // In send mode the button itself is hidden; the counter text still follows the count.
        sendTextView.setVisibility(isSendMode ? View.GONE : View.VISIBLE);

        // With nothing chosen, sending is disabled and preview is hidden. With 2 of 9 chosen the
        // label gains " (2/9)".
        if (count == 0) {
            sendTextView.setText(sendText);
            previewView.setVisibility(View.GONE);
            sendTextView.setEnabled(false);
        } else {
            previewView.setVisibility(View.VISIBLE);
            sendTextView.setText(sendText + " (" + count + "/" + maxCount + ")");
            sendTextView.setEnabled(true);
        }
    }

    @Override
    public void openPreview(Activity fromActivity, List<MediaInfo> data, int position, int maxcount,
                  List<MediaInfo> selected, String uuidIdentifier, boolean isCrop) {
        PhotoChooseRouter.openPreview(this, data, position, maxcount, selected, uuidIdentifier, isCrop);
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setupAdapter() {
        // isChangeIcon becomes the adapter's hidePreview flag, which hides the select indicator on
        // each cell.
        recyclerView.setAdapter(adapter = new PhotoChooseAdapter(this, model, new PhotoChooseAdapter.ItemListener() {
            @Override
            public void onImageClick(ImageView imageView, String imagePath, int index) {
                presenter.previewAt(PhotoChooseActivity.this, index);
            }

            @Override
            public void onItemSelect(MediaInfo item, int index) {
                // updateView follows each selection so the counter and buttons reflect the new
                // count.
                presenter.selectItem(item);
                presenter.updateView();
            }
        }, model.criterion.isChangeIcon));
    }

    @Override
    public void showFilterArea(boolean isShown, String currentFolder) {
        if (isShown) {
            filterArea.setVisibility(View.VISIBLE);
        } else {
            filterArea.setVisibility(View.GONE);
        }
        titleView.setText(currentFolder);
    }

    @Override
    public void onModelChanged(MediaGroupStore model) {
        presenter.updateView();
    }

    @Override
    public void showFolders(List<String> folders) {
        if (!isFinishing()) {
            // remove returns whether each label was present, so the three "all" labels are taken
            // out of the sort and put back on top below.
            boolean hasMixing = folders.remove(MediaLoader.getInstance().allMixLabel);
            boolean hasImages = folders.remove(MediaLoader.getInstance().allImagesLabel);
            boolean hasVideos = folders.remove(MediaLoader.getInstance().allVideosLabel);

            // 按照字母递增排列
            Collections.sort(folders, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareNames((String) o1, (String) o2);
                }

                public int compareNames(String name1, String name2) {
                    return name1.compareTo(name2);
                }
            });

            // 把“全部”列表放到最上面
            List<String> actualFolders = new ArrayList<>();

            // 加入全部图片与视频的filter
            if (hasMixing) {
                // Final order: the mixed "all" label, then all images, then all videos, then the
                // sorted folders.
                actualFolders.add(MediaLoader.getInstance().allMixLabel);
            }
            if (hasImages) {
                actualFolders.add(MediaLoader.getInstance().allImagesLabel);
            }
            if (hasVideos) {
                actualFolders.add(MediaLoader.getInstance().allVideosLabel);
            }
            actualFolders.addAll(folders);

            // The panel is rebuilt from scratch each time the folder list is shown.
            filterList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (final String name : actualFolders) {
                List<MediaInfo> folderItems = model.getGroup(name);
                View item = inflater.inflate(R.layout.layout_photo_choose_filter_item, filterList, false);
                filterList.addView(item);
                TextView title = (TextView) item.findViewById(R.id.filter_title);
                TextView count = (TextView) item.findViewById(R.id.filter_count);
                AutoResizeDraweeView icon = (AutoResizeDraweeView) item.findViewById(R.id.filter_icon);
                ImageView indicator = (ImageView) item.findViewById(R.id.filter_indicator);

                title.setText(name);
                count.setText(String.valueOf(folderItems.size()));

                ObjectUtils.requireNonNull(folderItems);
                // A folder with no items still keeps its row, showing a count of 0, but gets no
                // icon, no indicator and no click handler.
                if (folderItems.size() != 0) {
                    icon.setImageURI(folderItems.get(0).getDisplayUri());

                    // The check mark shows only on the row for the folder currently displayed.
                    indicator.setVisibility(
                            TextUtils.equals(model.currentFolder, name) ?
                                    View.VISIBLE : View.GONE);

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid taps are ignored so a filter is not applied twice.
                            if (!ClickGuard.isFastClick()) {
                                presenter.selectFilter(name);
                                presenter.toggleFilters();
                                // The refresh is posted so it runs after this click handler and
                                // the panel toggle have finished.
                                filterList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.refresh();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    continue;
                }
            }

            // Toggles the panel once the rows are built, which is how the filter list is opened
            // from showFilterDialog.
            presenter.toggleFilters();
        }
    }

    @Override
    public void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void resetItems(List<MediaInfo> items) {
        // Same adapter setup as setupAdapter, followed by a view update and a refresh for the new
        // item set.
        recyclerView.setAdapter(adapter = new PhotoChooseAdapter(this, model, new PhotoChooseAdapter.ItemListener() {
            @Override
            public void onImageClick(ImageView imageView, String imagePath, int index) {
                presenter.previewAt(PhotoChooseActivity.this, index);
            }

            @Override
            public void onItemSelect(MediaInfo item, int index) {
                presenter.selectItem(item);
                presenter.updateView();
            }
        }, model.criterion.isChangeIcon));

        presenter.updateView();
        presenter.refresh();
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        sendTextView = (TextView) findViewById(R.id.send_text);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        loadingView = (DirectlyLoadingView) findViewById(R.id.loading_view);
        filterList = (ViewGroup) findViewById(R.id.filter_list);
        filterArea = findViewById(R.id.filter_area);
        photoFilterView = findViewById(R.id.photo_filter);
        previewView = (TextView) findViewById(R.id.tv_preview);
    }

    @Override
    public void setupListeners() {
        // The grid has four columns, and each cell's image is square.
        GridLayoutManager gridLayoutMgr = new GridLayoutManager(this, 4);
        backView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        photoFilterView.setOnClickListener(this);
        filterArea.setOnClickListener(this);
        recyclerView.setLayoutManager(gridLayoutMgr);

        eventSubscription = EventBus.getInstance().observe(PhotoChooseEvent.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((PhotoChooseEvent) o);
                    }

                    public void handleEvent(PhotoChooseEvent event) {
                        // Only events with whichToWhich 1 for this screen's uuidIdentifier are
                        // handled. Type 3 adds photos, type 4 replaces them, and other types are
                        // ignored.
                        if (event.whichToWhich == 1
                                && TextUtils.equals(event.uuidIdentifier, model.criterion.uuidIdentifier)) {
                            switch (event.intentType) {
                                case 3:
                                    PhotoChooseActivity.this.presenter.addPhotos(event.mediaInfos);
                                    break;
                                case 4:
                                    PhotoChooseActivity.this.presenter.setPhotos(event.mediaInfos);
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
        if (v.getId() == R.id.iv_back) {
            presenter.onBack();
        } else if (v.getId() == R.id.send_text) {
            presenter.onSend();
        } else if (v.getId() == R.id.photo_filter) {
            // The folder filter opens only after every item has loaded, so folder counts are
            // complete.
            if (model.isAllLoaded()) {
                presenter.showFilterDialog();
            }
        } else if (v.getId() == R.id.tv_preview) {
            presenter.onPreviewClick();
        } else if (v.getId() == R.id.filter_area) {
            presenter.toggleFilters();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is null if onCreate finished before binding; back is then ignored instead
        // of closing directly.
        if (presenter != null) {
            presenter.onBack();
        }
    }

    /**
     * Binds model items to grid cells and reports taps to the ItemListener given by the activity.
     * Selection limits are checked against the shared MediaChooser selection for the criterion.
     */
    static class PhotoChooseAdapter extends RecyclerView.Adapter {

        interface ItemListener {
            void onImageClick(ImageView imageView, String imagePath, int index);

            void onItemSelect(MediaInfo item, int index);
        }

        private String criterionId;
        private ItemListener itemListener;
        private Context context;
        List<MediaInfo> items;
        private List<MediaInfo> selectedItems;
        private PhotoChooseScenario.Criterion criterion;
        private LayoutInflater inflater;
        boolean hidePreview = false;

        PhotoChooseAdapter(Context context, MediaGroupStore model, ItemListener listener, boolean hidePreview) {
            items = model.getCurrentItems();
            criterionId = model.criterion.uuidIdentifier;
            itemListener = listener;
            this.context = context;
            selectedItems = model.getUnselectedItems();
            criterion = model.criterion;
            this.hidePreview = hidePreview;
            inflater = LayoutInflater.from(context);
        }

        public ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
            View selectView = inflater.inflate(R.layout.layout_select_item, viewGroup, false);
            return new ViewHolder(selectView);
        }

        public void bindItem(final ViewHolder viewHolder, final int index) {
            final MediaInfo item = items.get(index);

            // The URI is kept as the image's tag, so rebinding a recycled cell to the same item
            // does not reload the image.
            Object tag = viewHolder.image.getTag();
            if (tag == null || !tag.equals(item.getDisplayUri())) {
                viewHolder.image.setImageURI(item.getDisplayUri());
                viewHolder.image.setTag(item.getDisplayUri());
            }

            // The state is set on each bind because holders are recycled and may still show a
            // previous item's selection.
            viewHolder.setSelectedState(item.isSelected);

            // update ui
            if (hidePreview) {
                viewHolder.selectIndicator.setVisibility(View.GONE);
            } else {
                viewHolder.selectIndicator.setVisibility(View.VISIBLE);
            }

            // Selecting past the limit is refused with a toast, but unselecting is always allowed.
            // Example: with maxLimit 9 and 9 chosen, tapping an unchosen cell shows the toast,
            // while tapping a chosen one proceeds.
            viewHolder.selectIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMaxReached()
                            && !item.isSelected) {
                        Toast.makeText(context, context.getResources().
                                        getString(R.string.chat_im_chat_one_time_max, criterion.maxLimit),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (itemListener != null) {
                            itemListener.onItemSelect(item, index);
                        }
                        // The listener may have changed item.isSelected through the presenter, so
                        // the cell is redrawn from the item afterwards.
                        viewHolder.setSelectedState(item.isSelected);
                    }
                }
            });

            // Tapping the image itself opens the preview at this index instead of toggling
            // selection.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onImageClick(viewHolder.image, item.path, index);
                    }
                }
            });

            if (item.mediaType == MediaInfo.VIDEO) {
                // Non-video cells hide the label, so a recycled holder does not keep a previous
                // video's duration.
                viewHolder.durationView.setText(DateFormatter.formatDate("mm:ss", item.duration));
                viewHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.durationView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder uViewHolder, int i) {
            bindItem((ViewHolder) uViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        boolean isMaxReached() {
            // The shared selection for this criterion, which already holds the picks of other
            // folders, is checked against maxLimit. With 9 and a maxLimit of 9, the limit is reached.
            return MediaChooser.getInstance().getSelection(criterionId).size() >= criterion.maxLimit;
        }

        /**
         * Caches the cell's views once so bindItem doesn't look them up on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public AutoResizeDraweeView image;
            private ImageView selectIndicator;
            private TextView durationView;
            private View maskView;

            ViewHolder(View itemView) {
                super(itemView);
                image = (AutoResizeDraweeView) itemView.findViewById(R.id.img_view);
                selectIndicator = (ImageView) itemView.findViewById(R.id.select_indicator);
                durationView = (TextView) itemView.findViewById(R.id.video_duration);
                maskView = itemView.findViewById(R.id.view_mask);
            }

            void setSelectedState(boolean isSelected) {
                selectIndicator.setSelected(isSelected);
                // INVISIBLE rather than GONE keeps the mask's place in the cell layout when it is
                // not shown.
                maskView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
