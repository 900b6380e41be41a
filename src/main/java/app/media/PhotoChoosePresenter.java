/*
 * Drives a photo browser over ChooseConfig. Page changes update the title, counter and selected
 * state on the view, and toggling enforces the selection cap. confirm or cancel posts a
 * PhotoChooseEvent on the EventBus and closes the screen. config.position is the only navigation
 * state and must index config.items.
 */
package app.media;

import android.widget.Toast;

import com.talnenia.directly.gallery.R;
import com.talnenia.directly.gallery.pick.event.PhotoChooseEvent;
import com.talnenia.directly.gallery.pick.model.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoChoosePresenter implements PhotoChooseContract.Presenter {
    public ChooseConfig config;

    PhotoChooseContract.View2 view;


    @Override
    public void start() {
        // Resets the list, refreshes the view, then sends a data-changed notice, in that order.
        view.resetList();
        view.refresh();
        view.notifyDataChanged();
    }

    @Override
    public void confirm() {
        // 如果没有选中任何图片，则把当前图片放进去
        List<MediaInfo> selection = MediaChooser.getInstance().getSelection(config.uuidIdentifier);
        if (selection.size() == 0) {
            selection = new ArrayList<>(Collections.singletonList(config.items.get(config.position)));
        }
        view.setLoading(true);

        // prepareThumbnails runs for each item on the IO thread. toList waits for all of them, so
        // the event is posted once, on the main thread, with the whole list.
        Observable.from(selection).subscribeOn(Schedulers.io()).map(new Func1<MediaInfo, MediaInfo>() {
            @Override
            public MediaInfo call(MediaInfo mediaInfo) {
                mediaInfo.prepareThumbnails();
                return mediaInfo;
            }
        }).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<MediaInfo>>() {
            @Override
            public void onNext(List<MediaInfo> result) {
                super.onNext(result);
                EventBus.getInstance().post(new PhotoChooseEvent(1, 3, result, config.uuidIdentifier));
                view.setLoading(false);
                view.closeScreen();
            }
        });

    }

    @Override
    public void cancel() {
        // Posts config.items, the full browsed list rather than the selection.
        EventBus.getInstance().post(new PhotoChooseEvent(1, 4, config.items, config.uuidIdentifier));
        this.view.closeScreen();
    }


    public void updateTitleAndCount() {
        // position + 1 is added as numbers before the string joining, so position 2 of 10 items
        // shows 3/10.
        view.setTitle(String.valueOf(config.position + 1 + "/" + config.items.size()));
        int filterSelected = SelectedMediaFilter.filterSelected(config.items).size();
        // The counter adds the items selected here to those picked before this screen opened.
        view.setCounter(filterSelected + config.selectedItems.size(), config.maxCount, config.multiChoice);
    }

    @Override
    public void onItemChanged() {
        updateTitleAndCount();
        view.setSelected(config.items.get(config.position).isSelected);
        view.setOriginal(config.items.get(config.position).isOriginal);
        view.setCurrentPosition(config.position);
    }

    @Override
    public void onToggleSelect() {

        // Selecting is refused once the remaining room is used up; deselecting is always allowed.
        // Example: maxCount 9 with 3 earlier picks leaves room for 6, so with 6 already selected
        // here, tapping an unselected item shows the toast.
        if (SelectedMediaFilter.filterSelected(config.items).size() >= config.maxCount - config.selectedItems.size() &&
                !config.items.get(config.position).isSelected) {
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.chat_im_chat_one_time_max, config.maxCount), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaInfo item = config.items.get(config.position);
        // The item's selected flag is flipped along with the selection key; then the check mark
        // and counter are refreshed.
        item.setSelectedAndSync(!item.isSelected, config.uuidIdentifier);
        view.setSelected(item.isSelected);
        updateTitleAndCount();
    }

    @Override
    public void setPosition(int position) {
        this.config.position = position;
        onItemChanged();
    }

    @Override
    public void onItemsReady() {
        view.showList(config.items, config.multiChoice);
    }

    /**
     * Registers itself on the view, so the view has its presenter as soon as this returns.
     */
    public PhotoChoosePresenter(ChooseConfig config, PhotoChooseContract.View2 view) {
        this.config = config;
        this.view = view;
        view.setPresenter(this);
    }

}
