/*
 * Lists voice-changer filters in a grid under one title row at position 0. It previews the
 * recorded audio through the shared AudioPlayerManager and shows play progress on the selected
 * filter's row. A tap on the already-selected filter while a player exists toggles play and pause.
 * Any other tap asks the listener to preview audioFile with the new filter. Both paths restart a
 * 100 ms polling timer that turns player position into a percent for progressListener. Every bind
 * clears rows and re-arms only the selected one, so progress follows selected. reset stops the
 * timer.
 */
package app.media;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnenia.directly.wrapper.R;
import com.talnenia.directly.wrapper.messagelist.audio.VoiceChangerLayoutView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VoiceChangerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VoiceChangerFilterModel> filters;
    private VoiceChangerLayoutView.VoiceChangerListener listener;
    private int selectedPosition = 0;
    /**
     * Null until select is called or the first filter row is bound, which defaults it to the first
     * filter.
     */
    private VoiceChangerFilterModel selected;
    private SongHolder.SongActionListener progressListener;
    private Subscription progressSubscription;
    private File audioFile;
    private long duration;

    public VoiceChangerAdapter(List<VoiceChangerFilterModel> filters) {
        this.filters = filters;
    }

    public void setListener(VoiceChangerLayoutView.VoiceChangerListener listener) {
        this.listener = listener;
    }

    public VoiceChangerFilterModel getSelected() {
        return selected;
    }

    /**
     * Should be set before previews start: the file goes to the listener's onPreview and the
     * duration to each row's play view.
     */
    public void setAudio(File file, long duration) {
        this.audioFile = file ;
        this.duration = duration;
    }

    public void select(int pos){
        // Out-of-range positions are ignored without a refresh.
        if (pos < 0 || pos >= filters.size()){
            return;
        }
        selectedPosition = pos;
        selected = filters.get(pos);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new TitleViewHolder(parent) : new VoiceChangerViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // The title row is shown only when DefaultIconProvider is enabled, and it is hidden
            // otherwise.
            if (DefaultIconProvider.isEnabled()) {
                ((TitleViewHolder) holder).titleView.setText(
                        ((TitleViewHolder) holder).titleView.getResources().getString(R.string.chat_im_audio_voicechanger_title));
                ((TitleViewHolder) holder).titleView.setVisibility(View.VISIBLE);
            } else {
                ((TitleViewHolder) holder).titleView.setVisibility(View.GONE);
            }
        } else {
            // Subtracts the single header row to index filters.
            final VoiceChangerFilterModel model = filters.get(toFilterIndex(position));

            ((VoiceChangerViewHolder) holder).playView.setDuration(duration);
            ((VoiceChangerViewHolder) holder).playView.setBg(model.getIconRes());
            ((VoiceChangerViewHolder) holder).titleView.setText(model.getFilterId());

            // Assumes filters is non-empty, which holds whenever a filter row exists.
            if (selected == null) {
                selected = filters.get(0);
            }

            ((VoiceChangerViewHolder) holder).setData(null);
            ((VoiceChangerViewHolder) holder).resetProgress();
            ((VoiceChangerViewHolder) holder).setTitleVisible(false);

            // Rows are compared by id. Only the matching row keeps data and a visible title, and
            // it becomes progressListener, the last selected row bound.
            if (selected.getId() == model.getId()) {
                progressListener = ((VoiceChangerViewHolder) holder)
                        .createProgressListener();
                ((VoiceChangerViewHolder) holder).setData(model);
                ((VoiceChangerViewHolder) holder).setTitleVisible(true);
            }
            ((VoiceChangerViewHolder) holder).setListener(new ChatItemListener() {
                @Override
                public void onItemLongClick(int position, int action) {
                }

                @Override
                public void onItemClick(int position, int action) {
                    // position comes from the holder's adapter position and is shifted past the
                    // header.
                    final VoiceChangerFilterModel model = filters.get(toFilterIndex(position));
                    // Compared before selected is overwritten so a repeat tap on the same filter
                    // can be detected.
                    boolean isSelectCurrent = (selected.getId() == model.getId());
                    selected = model;
                    HashMap<String, Object> params  = new HashMap<>();
                    params.put("filter_id", selected.getFilterId());
                    UserEventReporter.reportUserEvent("chat_SWITCH_VOICE_CHANGER_FILTER", 50008, params);
                    // Same filter with a live player: the timer restarts and playback toggles, and
                    // togglePlayPause resumes only past position 0. Otherwise a new preview
                    // starts.
                    if (AudioPlayerManager.getInstance().hasPlayer() && isSelectCurrent) {
                        startProgressTimer();
                        AudioPlayerManager.getInstance().togglePlayPause();
                    } else {
                        onFilterSelected();
                    }

                    // startProgressTimer's reset nulled progressListener. Rebinding every row
                    // assigns it again from the selected row.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header plus filters, so a null filter list still shows the title.
        return getHeaderCount() + (filters == null? 0 : filters.size());
    }


    private int toFilterIndex(int pos) {
        return pos - getHeaderCount();
    }

    private int getHeaderCount(){
        return 1;
    }

    /**
     * The preview request is skipped without a listener, but the timer still starts.
     */
    private void onFilterSelected() {
        if (null != listener) {
            listener.onPreview(audioFile, selected);
        }
        startProgressTimer();
    }

    private void startProgressTimer() {
        // Cancels any earlier timer first, so only one interval polls the player.
        reset();
        progressSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        if (AudioPlayerManager.getInstance().isPlaying()) {
                            int total = AudioPlayerManager.getInstance().getDuration();
                            int current = AudioPlayerManager.getInstance().getCurrentPosition();
                            // Example: current 1500 and total 6000 give 25. The zero check keeps a
                            // division by zero, which gives Infinity as a double, from being cast
                            // to an int.
                            int percent = total == 0 ? 0 : (int) (current * 1.0 / total * 100);

                            if (progressListener != null) {
                                progressListener.onAction(percent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are dropped, and the interval simply ends.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Cancels polling and detaches the progress target. It is public so owners can stop the timer
     * when leaving.
     */
    public void reset() {
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        progressListener = null;
        progressSubscription = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The title row spans gridLayoutManager.getSpanCount() columns and each filter takes one. This
        // applies only with a GridLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Inner class for the header row holding the title text view.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_im_widget_audio_voice_changer_title, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
