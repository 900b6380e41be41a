/*
 * Binds one conversation's messages to RecyclerView rows and drives in-chat playback of song
 * previews and voice messages. getItemViewType maps each message's type and direction to a
 * view-type code, onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches
 * to a per-type bind method; received rows go through bindBase and sent rows through
 * bindSendStatus. Playback state is shared by playMessage, the download callbacks, the bind
 * methods and onCompletion: currentMessage, currentSongId, pendingSongs and the progress and queue
 * subscriptions. onCompletion also chains through older unread received voice messages. The host
 * calls bindActivity before use, resume before anything can play, pause to stop playback, and
 * release to drop listeners and subscriptions.
 */
package app.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.talnenia.directly.core.logicmodel.Conversation;
import com.talnenia.directly.core.logicmodel.Giphy;
import com.talnenia.directly.core.logicmodel.Message;
import com.talnenia.directly.core.logicmodel.User;
import com.talnenia.directly.core.model.BaseFileModel;
import com.talnenia.directly.core.model.msgext.AudioStateModel;
import com.talnenia.directly.core.model.msginner.AudioMessageModel;
import com.talnenia.directly.core.model.msginner.GroupRequestModel;
import com.talnenia.directly.core.model.msginner.HashTagModel;
import com.talnenia.directly.core.model.msginner.MessageInnerFileInfo;
import com.talnenia.directly.core.model.msginner.MusicalModel;
import com.talnenia.directly.core.model.msginner.SongModel;
import com.talnenia.directly.core.model.msginner.StickerModel;
import com.talnenia.directly.core.model.msginner.UserProfileModel;
import com.talnenia.directly.core.model.msginner.VideoMessageModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatMessageAdapter extends RecyclerView.Adapter implements MediaPlayer.OnCompletionListener {

    /**
     * Set by bindActivity and cleared by release. It is the context passed to
     * AudioPlayerManager.play and to the dialogs raised by songLoadListener.
     */
    private Activity activity;
    private String conversationId;
    /**
     * The constructor overwrites this default. When false, bindBase writes an empty name on
     * received rows instead of the sender's group nickname.
     */
    private boolean showSenderName = true;
    /**
     * Handed to each holder as it is created in onCreateViewHolder. Holders created before
     * setActionHandler keep the value that was current when they were built.
     */
    private ChatItemListener actionHandler;
    /**
     * Held weakly so the adapter does not keep the bind listener alive. bindBase calls it for each
     * received row while the referent still exists.
     */
    private WeakReference<MessageBindListener> listenerRef;
    /**
     * Starts at -1 until setSelectedMessageId is called. bindBase shows the new-message sign on
     * the row whose message id equals it.
     */
    private long selectedMessageId = -1L;
    /**
     * Ids of users met while binding: every received sender, every profile-card user, and musical
     * authors not found in the session manager. containsSeenUser queries it and refresh empties
     * it.
     */
    private Set<Long> seenUserIds = new HashSet<>();

    /**
     * Maps a song's foreign track id to the uuid of the message that asked for it, for as long as
     * the download runs. Song rows show play state 4 while their track id is a key here. Only one
     * uuid is kept per track, so a second request for the same track replaces the first requester.
     */
    private Map<String, String> pendingSongs = new HashMap<>();
    /**
     * Track id of the preview last started by playSongPreview, cleared by resetPlayback and
     * onCompletion. Song rows show play state 2 only when this id and the current message's uuid
     * both match.
     */
    private String currentSongId = null;
    /**
     * The 100 ms ticker created by startProgressTimer. At most one is live, because it is
     * unsubscribed before a new one is made and on reset, completion and release.
     */
    private Subscription progressSubscription;
    /**
     * The message now playing or waiting for its download. getCurrentUuid derives from it, and the
     * bind methods compare against it to mark the active row.
     */
    private Message currentMessage;
    /**
     * Progress callback of the audio row last bound for the current message; the ticker feeds it
     * percentages. pause and onCompletion null it so a holder that no longer shows the current
     * message stops receiving updates.
     */
    private SongHolder.SongActionListener progressListener;

    /**
     * Gate for playback. playSongPreview and playFile do nothing while it is false, so nothing
     * plays until resume has been called.
     */
    private boolean active;
    /**
     * Null until the first refresh or the first non-empty stream emission. getItemCount treats
     * null as zero rows.
     */
    private List<Message> messages;

    /**
     * Uuids of older unread received voice messages, nearest-older first, filled by
     * collectUnplayedAudio. playNextUnplayedAudio consumes them from the front.
     */
    private List<String> unplayedAudioIds = new ArrayList<>();
    /**
     * Lookup of the next queued voice message. While it is live, playNextUnplayedAudio starts no
     * other lookup, and both playMessage and resetPlayback cancel it.
     */
    private Subscription unplayedSubscription;

    /**
     * Holds the message-stream subscription so release can end it. After release, a
     * CompositeSubscription unsubscribes anything added to it immediately, so a later
     * subscribeMessages call would be cancelled at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Download-outcome callbacks for song preview tracks, registered in bindActivity. Each
     * callback ignores track ids not in pendingSongs, so only downloads requested through playSong
     * affect this adapter. Each handled outcome removes the entry and refreshes the requesting
     * row.
     */
    private DownloadCallback songLoadListener = new DownloadCallback() {
        @Override
        public void onDownloadComplete(String trackId) {
            if (pendingSongs.containsKey(trackId)) {
                // The row is looked up before removal because the requesting uuid is only
                // reachable through the map entry.
                int position = indexOfMessage(pendingSongs.get(trackId));
                // Playback starts only if the requester is still the current message; if the user
                // has moved on, the download finishes silently. force is false, so a track equal
                // to currentSongId is not restarted.
                if (pendingSongs.get(trackId).equals(getCurrentUuid())) {
                    playSongPreview(trackId, false);
                }
                // Removing the entry lets the rebound row leave play state 4.
                pendingSongs.remove(trackId);

                // -1 means the requesting message is no longer in the list, so no row is
                // refreshed.
                if (position >= 0) {
                    notifyItemChanged(position);
                }
            }
        }

        @Override
        public void onCopyrightRestricted(String trackId) {
            if (pendingSongs.containsKey(trackId)) {
                int position = indexOfMessage(pendingSongs.get(trackId));
                pendingSongs.remove(trackId);

                if (position >= 0) {
                    notifyItemChanged(position);
                }

                ChatDialogs.showCopyrightDialog(activity);
            }
        }

        @Override
        public void onDownloadFailed(String trackId) {
            // A download failure and a load failure are handled identically. Both clear the
            // pending entry, refresh the row and show the same load-failure message.
            if (pendingSongs.containsKey(trackId)) {
                int position = indexOfMessage(pendingSongs.get(trackId));
                pendingSongs.remove(trackId);

                if (position >= 0) {
                    notifyItemChanged(position);
                }

                ChatDialogs.showMessageDialog(activity,
                        AppGlobals.getResources2().getString(
                                com.talnenia.directly.wrapper.R.string.directly_error_loadsongfail));
            }
        }

        @Override
        public void onLoadFailed(String trackId) {
            if (pendingSongs.containsKey(trackId)) {
                int position = indexOfMessage(pendingSongs.get(trackId));
                pendingSongs.remove(trackId);

                if (position >= 0) {
                    notifyItemChanged(position);
                }

                ChatDialogs.showMessageDialog(activity,
                        AppGlobals.getResources2().getString(
                                com.talnenia.directly.wrapper.R.string.directly_error_loadsongfail));
            }
        }
    };

    /**
     * Registered and unregistered together with songLoadListener, but it declares no methods of
     * its own.
     */
    private CallListener audioListener = new CallListener() {
    };

    /**
     * Stable ids let RecyclerView match rows across the notify calls by getItemId, which returns
     * the message id.
     */
    public ChatMessageAdapter(String conversationId, boolean showSenderName) {
        this.conversationId = conversationId;
        this.showSenderName = showSenderName;
        setHasStableIds(true);
    }

    /**
     * Wraps the listener weakly; calling again replaces the previous listener.
     */
    public void setListener(MessageBindListener listener) {
        this.listenerRef = new WeakReference<MessageBindListener>(listener);
    }

    /**
     * Supplies the activity and registers both listeners with the session manager. Pair each call
     * with release, which unregisters the same two objects.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        ChatSessionManager.getInstance().addFriendListener(songLoadListener);
        ChatSessionManager.getInstance().addCallListener(audioListener);
    }

    /**
     * Only enables playback; it does not restart anything that pause stopped.
     */
    public void resume() {
        this.active = true;
    }

    /**
     * progressListener is cleared first so the row bound last gets no further updates. Because
     * active becomes false, a download that finishes while paused will not start playback.
     */
    public void pause() {
        this.active = false;
        this.progressListener = null;
        this.resetPlayback();
    }

    /**
     * Undoes bindActivity and tears down all playback and subscriptions. The player is reached
     * through AudioPlayerManager.getInstance, so releasePlayer acts on that single instance.
     */
    public void release() {
        this.activity = null;
        this.listenerRef = null;
        ChatSessionManager.getInstance().removeFriendListener(songLoadListener);
        ChatSessionManager.getInstance().removeCallListener(audioListener);
        AudioPlayerManager.getInstance().releasePlayer();

        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }

        if (unplayedSubscription != null && !unplayedSubscription.isUnsubscribed()) {
            unplayedSubscription.unsubscribe();
        }

        // Ends the stream opened by subscribeMessages.
        subscriptions.unsubscribe();
    }

    private List<Message> getMessages() {
        return this.messages;
    }

    /**
     * Asks the session manager to delete this conversation's messages. The adapter's own list is
     * not touched here; rows change only on the next refresh or stream emission.
     */
    public void loadConversation() {
        ChatSessionManager.getInstance().deleteConversationMessages(this.conversationId);
    }

    /**
     * Subscribes to the conversation's message stream and keeps the subscription in subscriptions
     * so release can end it.
     */
    public void subscribeMessages() {
        Subscription subscription = ChatSessionManager.getInstance().observeMessages(conversationId)
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        // The subscriber is untyped, so each emission is cast to a message list;
                        // any other payload would throw ClassCastException here.
                        onMessagesLoaded((List<Message>) object);
                    }

                    public void onMessagesLoaded(List<Message> list) {
                        // Empty emissions are ignored. On a non-empty one the whole list is
                        // reloaded from the session manager, and the emitted list only supplies
                        // the count passed to notifyItemRangeInserted.
                        if (CollectionUtils.isNotEmpty(list)) {
                            messages = ChatSessionManager.getInstance().getMessagesByConversation(conversationId);
                            // The new rows are reported as positions 0 to list.size()-1. This
                            // matches the reloaded list only when the new messages sit at its
                            // front; an emission of 3 marks rows 0 to 2 as inserted.
                            notifyItemRangeInserted(0, list.size());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Affects only rows bound afterwards, because no notify call is made here.
     */
    public void setSelectedMessageId(long messageId) {
        selectedMessageId = messageId;
    }

    /**
     * Linear scan by uuid. It returns the position of the first matching message, or -1 when the
     * list is null or nothing matches. In the worst case the list is walked twice, once by the
     * loop and once by indexOf.
     */
    public int indexOfMessage(String uuid) {
        if (messages != null) {
            for (Message message : messages) {
                if (message.getUuid().equals(uuid)) {
                    return messages.indexOf(message);
                }
            }
        }
        return -1;
    }

    /**
     * Takes effect only for holders created after the call.
     */
    public void setActionHandler(ChatItemListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Replaces messages with a new ArrayList copied from the session manager, so later changes to
     * the manager's list do not reach the rows until the next refresh. seenUserIds is emptied
     * first, so containsSeenUser reflects only rows bound after this call.
     */
    public void refresh(int newMessageCount) {
        this.seenUserIds.clear();

        // If fetching or copying throws, messages keeps its previous value and no notify is
        // issued.
        try {
            this.messages = new ArrayList<Message>(
                    ChatSessionManager.getInstance().getMessagesByConversation(conversationId));

            // A count of 0 rebinds every row. Otherwise notifyItemRangeInserted is called with the range 0 to
            // newMessageCount.
            if (newMessageCount == 0) {
                notifyDataSetChanged();
            } else {
                this.notifyItemRangeInserted(0, newMessageCount);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * True when a row involving that user has been bound since the last refresh.
     */
    public boolean containsSeenUser(Long friendId) {
        return this.seenUserIds.contains(friendId);
    }

    /**
     * Entry point for tapping a playable row. A pending queue lookup is cancelled first, so a
     * chained voice message does not start over the one the user chose. Messages that are neither
     * audio nor song are ignored.
     */
    public void playMessage(Message message) {
        if (unplayedSubscription != null && !unplayedSubscription.isUnsubscribed()) {
            unplayedSubscription.unsubscribe();
        }

        if (message.isAudio()) {
            this.playAudio(message);
        } else if (message.isSong()) {
            this.playSong(message);
        }
    }

    /**
     * Works in three cases. A downloaded track starts at once with force true, so tapping the same
     * track again restarts it. An unknown track is recorded in pendingSongs and its download is
     * started. A track already downloading only gets its requester switched to this message, with
     * no second download. currentMessage is set in all three cases so songLoadListener can tell
     * whether a finished download is still wanted.
     */
    private void playSong(Message message) {
        SongModel songModel = (SongModel) message.getMsgInner();
        // A message without a song model changes nothing, not even currentMessage.
        if (songModel != null) {
            this.currentMessage = message;
            String foreignId = songModel.getForeignID();
            if (ChatSessionManager.getInstance().isTrackDownloaded(foreignId)) {
                playSongPreview(foreignId, true);
            } else if (!pendingSongs.containsKey(foreignId)) {
                pendingSongs.put(foreignId, message.getUuid());
                ChatSessionManager.getInstance().saveTrack(foreignId, songModel.getPreviewURL());
            } else {
                pendingSongs.put(foreignId, message.getUuid());
            }

            // A full rebind is used so both the previous current row and this one redraw with
            // their new play states.
            notifyDataSetChanged();
        }
    }

    /**
     * Handles a voice message. It marks an unread received message through the session manager and
     * rebuilds the queue of older unread ones. It then plays the first source found: the
     * media-cache file, then the session manager's track cache. If neither exists it starts
     * saveTrackFile.
     */
    private void playAudio(Message message) {
        AudioStateModel stateModel = (AudioStateModel) message.getExtInner();
        // Unread state is read once, before markMessageSent, and passed to collectUnplayedAudio.
        // The queue decision therefore uses the state the message had when it was tapped.
        boolean tracked = stateModel == null || !stateModel.isRead();
        // Own messages are never marked. Received ones are marked only when they are unread or
        // have no state model.
        if (!message.isSelf() && (stateModel == null || !stateModel.isRead())) {
            ChatSessionManager.getInstance().markMessageSent(message.getUuid());
        }

        BaseFileModel audioModel = message.getDisplayFileModel("audio");
        // Without an audio file model nothing happens, and currentMessage keeps its previous
        // value.
        if (audioModel != null) {
            this.currentMessage = message;
            // The queue is rebuilt on every tap, so tapping a new voice message discards the
            // previous chain.
            this.collectUnplayedAudio(message, tracked);

            File localFile = ChatMediaCache.getCacheFile(audioModel.getRemoteURL(),
                    message.getConversationId(), message.getUuid(),
                    audioModel.getDisplayType(), audioModel.getMd5());

            if (MediaFiles.fileExists(localFile)) {
                playFile(localFile);
            } else if (ChatSessionManager.getInstance().isTrackCached(message.getUuid())) {
                playFile(ChatSessionManager.getInstance().getTrackCacheFile(message.getUuid()));
            } else {
                ChatSessionManager.getInstance().saveTrackFile(message.getUuid(), audioModel.getRemoteURL());
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Public entry to resetPlayback.
     */
    public void reset() {
        this.resetPlayback();
    }

    /**
     * Drops the pending download entry for this uuid, so the download callbacks ignore that track
     * afterwards. If this uuid is the current message, playback is also reset. Only the first
     * track id found mapped to the uuid is removed.
     */
    public void removePendingSong(String uuid) {
        if (pendingSongs.containsValue(uuid)) {
            String deleteKey = "";
            for (String foreignId : pendingSongs.keySet()) {
                if (pendingSongs.get(foreignId).equals(uuid)) {
                    deleteKey = foreignId;
                    break;
                }
            }
            if (!TextUtils.isEmpty(deleteKey)) {
                pendingSongs.remove(deleteKey);
            }
        }

        // getCurrentUuid returns "-1" when nothing is current, so a real uuid never matches in
        // that case.
        if (StringUtils2.isEqual(uuid, getCurrentUuid())) {
            resetPlayback();
        }
    }

    // Callbacks

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View-type codes come from getItemViewType. -2 and 1 both build a received text holder,
        // while -1 and 0 both build a sent one. Any unmapped code also gets a received text
        // holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case -2:
                holder = new TextReceiveViewHolder(parent);
                break;
            case -1:
                holder = new TextSendViewHolder(parent);
                break;
            case 0:
                holder = new TextSendViewHolder(parent);
                break;
            case 1:
                holder = new TextReceiveViewHolder(parent);
                break;
            case 2:
                holder = new ImageSendHolder(parent);
                break;
            case 3:
                holder = new ImageReceiveHolder(parent);
                break;
            case 4:
                holder = new MusicalSendHolder(parent);
                break;
            case 5:
                holder = new MusicalReceiveHolder(parent);
                break;
            case 6:
                holder = new VideoSendViewHolder(parent);
                break;
            case 7:
                holder = new VideoReceiveViewHolder(parent);
                break;
            case 8:
                holder = new SystemMessageViewHolder(parent);
                // The system-message holder returns before setListener, so system rows never
                // receive actionHandler.
                return holder;
            case 9:
                holder = new UserProfileSendViewHolder(parent);
                break;
            case 10:
                holder = new UserProfileReceiveViewHolder(parent);
                break;
            case 11:
                holder = new SongSendViewHolder(parent);
                break;
            case 12:
                holder = new SongHolder(parent);
                break;
            case 13:
                holder = new HashtagSendHolder(parent);
                break;
            case 14:
                holder = new HashtagReceiveHolder(parent);
                break;
            // From here on the send/receive order of the codes differs per type (15 is received
            // sticker, 16 sent). Each code must match the one getItemViewType returns and the cast
            // in onBindViewHolder.
            case 15:
                holder = new StickerReceiveHolder(parent);
                break;
            case 16:
                holder = new StickerSendHolder(parent);
                break;
            case 17:
                holder = new GifSendHolder(parent);
                break;
            case 18:
                holder = new GifReceiveHolder(parent);
                break;
            case 19:
                holder = new VideoCallReceiveViewHolder(parent);
                break;
            case 20:
                holder = new VideoCallSendViewHolder(parent);
                break;
            case 21:
                holder = new GroupRequestReceiveHolder(parent);
                break;
            case 22:
                holder = new GroupRequestSendHolder(parent);
                break;
            case 23:
                holder = new AudioReceiveViewHolder(parent);
                break;
            case 24:
                holder = new AudioSendViewHolder(parent);
                break;
            default:
                holder = new TextReceiveViewHolder(parent);
                break;
        }

        ((ChatItemHolder) holder).setListener(actionHandler);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, which was created from getItemViewType for
        // this position, so each cast matches the holder built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case -2:
                this.bindUnsupportedReceive(position, (TextReceiveViewHolder) holder);
                break;
            case -1:
                this.bindUnsupportedSend(position, (TextSendViewHolder) holder);
                break;
            case 0:
                this.bindTextSend(position, (TextSendViewHolder) holder);
                break;
            case 1:
                this.bindTextReceive(position, (TextReceiveViewHolder) holder);
                break;
            case 2:
                this.bindImageSend(position, (ImageSendHolder) holder);
                break;
            case 3:
                this.bindImageReceive(position, (ImageReceiveHolder) holder);
                break;
            case 4:
                this.bindMusicalSend(position, (MusicalSendHolder) holder);
                break;
            case 5:
                this.bindMusicalReceive(position, (MusicalReceiveHolder) holder);
                break;
            case 6:
                this.bindVideoSend(position, (VideoSendViewHolder) holder);
                break;
            case 7:
                this.bindVideoReceive(position, (VideoReceiveViewHolder) holder);
                break;
            case 8:
                this.bindSystem(position, (SystemMessageViewHolder) holder);
                break;
            case 9:
                this.bindUserProfileSend(position, (UserProfileSendViewHolder) holder);
                break;
            case 10:
                this.bindUserProfileReceive(position, (UserProfileReceiveViewHolder) holder);
                break;
            case 11:
                this.bindSongSend(position, (SongSendViewHolder) holder);
                break;
            case 12:
                this.bindSongReceive(position, (SongHolder) holder);
                break;
            case 13:
                this.bindHashtagSend(position, (HashtagSendHolder) holder);
                break;
            case 14:
                this.bindHashtagReceive(position, (HashtagReceiveHolder) holder);
                break;
            case 15:
                this.bindStickerReceive(position, (StickerReceiveHolder) holder);
                break;
            case 16:
                this.bindStickerSend(position, (StickerSendHolder) holder);
                break;
            case 17:
                this.bindGifSend(position, (GifSendHolder) holder);
                break;
            case 18:
                this.bindGifReceive(position, (GifReceiveHolder) holder);
                break;
            case 19:
                this.bindVideoCallReceive(position, (VideoCallReceiveViewHolder) holder);
                break;
            case 20:
                this.bindVideoCallSend(position, (VideoCallSendViewHolder) holder);
                break;
            case 21:
                this.bindGroupRequestReceive(position, (GroupRequestReceiveHolder) holder);
                break;
            case 22:
                this.bindGroupRequestSend(position, (GroupRequestSendHolder) holder);
                break;
            case 23:
                this.bindAudioReceive(position, (AudioReceiveViewHolder) holder);
                break;
            case 24:
                this.bindAudioSend(position, (AudioSendViewHolder) holder);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return getMessages() != null ? getMessages().size() : 0;
    }

    // Maps the message type and direction to the view type used in onCreateViewHolder
    @Override
    public int getItemViewType(int position) {
        // Called only for existing positions, so messages is non-null here. A null entry maps to
        // -2, the received unsupported row.
        Message message = getMessages().get(position);
        if (message == null) {
            return -2;
        }
        // A sent message of type 10 gets code 11 and a received one gets 12. Type 6 gets 8 whoever
        // sent it. Types with no case (below 1, 3, 7, 13, 16, or above 17) fall through to the
        // unsupported text codes.
        switch (message.getMsgType()) {
            case 1:
                return message.isSelf() ? 0 : 1;
            case 2:
                return message.isSelf() ? 2 : 3;
            case 4:
                return message.isSelf() ? 6 : 7;
            case 5:
                return message.isSelf() ? 16 : 15;
            case 6:
                return 8;
            case 8:
                return message.isSelf() ? 4 : 5;
            case 9:
                return message.isSelf() ? 9 : 10;
            case 10:
                return message.isSelf() ? 11 : 12;
            case 11:
                return message.isSelf() ? 13 : 14;
            case 12:
                return message.isSelf() ? 17 : 18;
            case 14:
                return message.isSelf() ? 22 : 21;
            case 15:
                return message.isSelf() ? 24 : 23;
            case 17:
                return message.isSelf() ? 20 : 19;
        }

        return message.isSelf() ? -1 : -2;
    }

    /**
     * An empty built message is returned only when the list is null or empty. Otherwise the list
     * is indexed directly, so a null element comes back as null and an out-of-range position
     * throws.
     */
    public Message getMessageAt(int position) {
        return getMessages() != null && !getMessages().isEmpty()
                ? getMessages().get(position) : Message.newBuilder().buildEmpty();
    }

    /**
     * A row shows its time unless the element at position+1 was sent close to it according to
     * TimeFormatter.isWithinThreeMinutes. The last row always shows its time, and a null next
     * entry counts as a gap. If that check is true for rows 4 and 5, row 4's time label is blank.
     */
    private boolean needsTimeSeparator(int position, long curSendTime) {
        boolean hasSeparator = true;
        if (position != getMessages().size() - 1) {
            Message nextMessage = getMessages().get(position + 1);
            hasSeparator = nextMessage == null
                    || !TimeFormatter.isWithinThreeMinutes(curSendTime, nextMessage.getSendTime());
        }

        return hasSeparator;
    }

    @Override
    public long getItemId(int position) {
        Message message = getMessageAt(position);
        return message != null ? message.getMessageId() : (long) position;
    }

    /**
     * Fills the part shared by every received row: time label, sender avatar and name, group
     * marker, new-message sign, and the bind callback. The sender is added to seenUserIds even
     * when the session manager has no user for it.
     */
    private void bindBase(int position, Message message, BaseReceiveViewHolder bh) {
        bh.setTime(needsTimeSeparator(position, message.getSendTime()) ?
                TimeFormatter.formatMessageTime(message.getSendTime()) : "");

        User user = ChatSessionManager.getInstance().getUser(message.getSender());

        seenUserIds.add(message.getSender());

        bh.setSendFromGroupVisible(message.showFromSquad());

        if (user != null) {
            bh.setAvatar(user.getIcon());
            // The nickname is looked up for the message's own conversation id.
            bh.setName(showSenderName ? user.getNickNameInGroup(message.getConversationId()) : "");
        } else {
            // An unknown sender gets blank values, so a recycled holder does not keep the previous
            // sender's avatar or name.
            bh.setAvatar("");
            bh.setName("");
        }

        bh.setNewMessageSignVisible(message.getMessageId() == selectedMessageId);

        // Only received rows notify the listener, since sent rows never go through bindBase.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onMessageBound(message);
        }
    }

    /**
     * Sets the time label and status indicator for sent rows. Statuses 0 and 1 both show loading,
     * 2 hides the status, and 3 hides loading and may show an action. Any other value leaves the
     * indicator untouched.
     */
    private void bindSendStatus(int position, Message message, BaseSendMessageHolder sh) {
        sh.setTime(needsTimeSeparator(position, message.getSendTime()) ?
                TimeFormatter.formatMessageTime(message.getSendTime()) : "");
        switch (message.getNetStatus()) {
            case 0:
            case 1:
                sh.showLoading();
                break;
            case 2:
                sh.hideStatus();
                break;
            case 3:
                sh.hideLoading();

                // The action appears only when the failure is because the recipient is not a
                // friend and the config is standalone. Other status-3 failures just hide loading.
                if (message.getSendFailReason() != null
                        && message.getSendFailReason().isBecauseNotFriend()
                        && ChatSessionManager.getInstance().getConfig().isStandalone()) {
                    String nickName = "";
                    // Uses the nickname of the conversation's first member. Any failure here, such
                    // as no conversation, no members or an unknown user, is printed and leaves the
                    // nickname empty, and the action is still shown.
                    try {
                        Conversation conversation =
                                ChatSessionManager.getInstance().getConversation(conversationId);
                        nickName = ChatSessionManager.getInstance().getUser(
                                conversation.getMemberIds().get(0)).getNickName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sh.showAction(message.getSendFailReason() == null ? ""
                            : message.getSendFailReason().getMessage(), nickName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used for null entries and unmapped received types, and shows a fixed unsupported-content
     * string. For a null message bindBase is skipped, so no time, avatar or name is set.
     */
    private void bindUnsupportedReceive(int position, TextReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        if (message != null) {
            bindBase(position, message, holder);
        }
        holder.setMessage(AppGlobals.getContext()
                .getString(com.talnenia.directly.wrapper.R.string.chat_im_unsupport_msg_content));
    }

    /**
     * Reached for sent messages whose type has no case in getItemViewType; time and status still
     * come from the message.
     */
    private void bindUnsupportedSend(int position, TextSendViewHolder holder) {
        bindSendStatus(position, getMessageAt(position), holder);
        holder.setMessage(AppGlobals.getContext()
                .getString(com.talnenia.directly.wrapper.R.string.chat_im_unsupport_msg_content));
    }

    private void bindTextReceive(int position, TextReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);
        holder.setMessage(message.getContent());
    }

    private void bindTextSend(int position, TextSendViewHolder holder) {
        Message message = getMessageAt(position);
        holder.setMessage(message.getContent());
        bindSendStatus(position, message, holder);
    }

    /**
     * System rows go through neither bindBase nor bindSendStatus and only get content and a time
     * label.
     */
    private void bindSystem(int position, SystemMessageViewHolder holder) {
        Message message = getMessageAt(position);
        holder.setMessage(message.getContent());
        holder.setTime(needsTimeSeparator(position, message.getSendTime()) ? TimeFormatter
                .formatMessageTime(message.getSendTime()) : "");
    }

    /**
     * Display size comes from the stored width and height via MessageFormatter.computeSize, using
     * 0 for both when the inner model is missing. The thumbnail URL is built by ChatMediaCache
     * from the remote URL, conversation, uuid, display type and md5. With no thumbnail model the
     * image is not set at all.
     */
    private void bindImageReceive(int position, ImageReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        MessageInnerFileInfo imageModel = (MessageInnerFileInfo) message.getMsgInner();
        float[] sizes = MessageFormatter.computeSize(imageModel != null ? imageModel.getWidth() : 0,
                imageModel != null ? imageModel.getHeight() : 0);

        BaseFileModel thumbnailModel = message.getDisplayFileModel("thumbnail");
        if (thumbnailModel != null) {
            holder.setImage(ChatMediaCache.getCacheUrl(thumbnailModel.getRemoteURL(),
                    message.getConversationId(), message.getUuid(),
                    thumbnailModel.getDisplayType(), thumbnailModel.getMd5()).toString(),
                    (int) sizes[0], (int) sizes[1]);
        }
    }

    /**
     * Same as bindImageReceive, with send status in place of sender details.
     */
    private void bindImageSend(int position, ImageSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        MessageInnerFileInfo imageModel = (MessageInnerFileInfo) message.getMsgInner();
        float[] sizes = MessageFormatter.computeSize(imageModel != null ? imageModel.getWidth() : 0,
                imageModel != null ? imageModel.getHeight() : 0);

        BaseFileModel thumbnailModel = message.getDisplayFileModel("thumbnail");
        if (thumbnailModel != null) {
            holder.setImage(ChatMediaCache.getCacheUrl(thumbnailModel.getRemoteURL(),
                    message.getConversationId(), message.getUuid(),
                    thumbnailModel.getDisplayType(), thumbnailModel.getMd5()).toString(),
                    (int) sizes[0], (int) sizes[1]);
        }
    }

    /**
     * Nothing is set when the model or its icon is missing. Size comes from the icon's own
     * dimensions and the image from the StickerPackageStore URI.
     */
    private void bindStickerReceive(int position, StickerReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        StickerModel stickerModel = (StickerModel) message.getMsgInner();
        if (stickerModel != null && stickerModel.icon != null) {
            float[] sizes = MessageFormatter.computeSize(stickerModel.icon.getWidth(),
                    stickerModel.icon.getHeight());
            holder.setImage(StickerPackageStore.toUri(stickerModel), (int) sizes[0], (int) sizes[1]);
        }
    }

    private void bindStickerSend(int position, StickerSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        StickerModel stickerModel = (StickerModel) message.getMsgInner();
        if (stickerModel != null && stickerModel.icon != null) {
            float[] sizes = MessageFormatter.computeSize(stickerModel.icon.getWidth(),
                    stickerModel.icon.getHeight());
            holder.setImage(StickerPackageStore.toUri(stickerModel), (int) sizes[0], (int) sizes[1]);
        }
    }

    /**
     * The support control is visible only when the config is not standalone, and the text falls
     * back to empty when the inner model is missing.
     */
    private void bindVideoCallSend(int position, VideoCallSendViewHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        holder.setSupportVisible(
                !ChatSessionManager.getInstance().getConfig().isStandalone());

        VideoMessageModel model = (VideoMessageModel) message.getMsgInner();
        holder.setMessage(model != null ? model.getText() : "");
    }

    private void bindVideoCallReceive(int position, VideoCallReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        holder.setSupportVisible(
                !ChatSessionManager.getInstance().getConfig().isStandalone());

        VideoMessageModel model = (VideoMessageModel) message.getMsgInner();
        holder.setMessage(model != null ? model.getText() : "");
    }

    /**
     * Runs after bindBase, so the author's avatar and name replace the sender's on this holder. A
     * user known to the session manager is preferred. Otherwise the fields stored in the message
     * are used, with nickname before handle, and the author id is added to seenUserIds.
     */
    private void bindMusicalReceive(int position, MusicalReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        MusicalModel audioModel = (MusicalModel) message.getMsgInner();
        if (audioModel != null) {
            Long authId = audioModel.getAuthId();
            User user = ChatSessionManager.getInstance().getUser(authId);

            if (user != null) {
                holder.setAvatar(user.getIcon());
                holder.setName(user.getNickName());
            } else {
                holder.setAvatar(audioModel.getAuthAvatar());
                holder.setName(TextUtils.isEmpty(audioModel.getAuthNickName())
                        ? audioModel.getAuthHandle() : audioModel.getAuthNickName());
                seenUserIds.add(authId);
            }

            // With DefaultIconProvider enabled the caption is blanked and setImage gets false.
            // Otherwise the caption is shown and setImage gets true.
            if (DefaultIconProvider.isEnabled()) {
                holder.setCaption("");
                holder.setImage(audioModel.getFirstFrameURL(), false);
            } else {
                holder.setCaption(audioModel.getCaption());
                holder.setImage(audioModel.getFirstFrameURL(), true);
            }
        }
    }

    /**
     * Same author and caption logic as bindMusicalReceive. seenUserIds is updated only when the
     * author is not known to the session manager.
     */
    private void bindMusicalSend(int position, MusicalSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        MusicalModel audioModel = (MusicalModel) message.getMsgInner();
        if (audioModel != null) {
            Long authId = audioModel.getAuthId();
            User user = ChatSessionManager.getInstance().getUser(authId);

            if (user != null) {
                holder.setAvatar(user.getIcon());
                holder.setName(user.getNickName());
            } else {
                holder.setAvatar(audioModel.getAuthAvatar());
                holder.setName(TextUtils.isEmpty(audioModel.getAuthNickName())
                        ? audioModel.getAuthHandle() : audioModel.getAuthNickName());
                seenUserIds.add(authId);
            }

            if (DefaultIconProvider.isEnabled()) {
                holder.setCaption("");
                holder.setImage(audioModel.getFirstFrameURL(), false);
            } else {
                holder.setCaption(audioModel.getCaption());
                holder.setImage(audioModel.getFirstFrameURL(), true);
            }
        }
    }

    /**
     * Unlike image rows, a missing thumbnail still calls setImage with an empty URL, so the holder
     * always receives the computed size.
     */
    private void bindVideoReceive(int position, VideoReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        holder.setDuration(MessageFormatter.formatDuration(message));

        MessageInnerFileInfo innerFileInfo = (MessageInnerFileInfo) message.getMsgInner();
        float[] sizes = MessageFormatter.computeSize(innerFileInfo != null ? innerFileInfo.getWidth() : 0,
                innerFileInfo != null ? innerFileInfo.getHeight() : 0);

        BaseFileModel thumbnailModel = message.getDisplayFileModel("thumbnail");
        if (thumbnailModel != null) {
            holder.setImage(ChatMediaCache.getCacheUrl(thumbnailModel.getRemoteURL(),
                    message.getConversationId(),
                    message.getUuid(),
                    thumbnailModel.getDisplayType(),
                    thumbnailModel.getMd5()).toString(), (int) sizes[0], (int) sizes[1]);
        } else {
            holder.setImage("", (int) sizes[0], (int) sizes[1]);
        }
    }

    /**
     * Same as bindVideoReceive, with send status in place of sender details.
     */
    private void bindVideoSend(int position, VideoSendViewHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        holder.setDuration(MessageFormatter.formatDuration(message));

        MessageInnerFileInfo innerFileInfo = (MessageInnerFileInfo) message.getMsgInner();
        float[] sizes = MessageFormatter.computeSize(innerFileInfo != null ? innerFileInfo.getWidth() : 0,
                innerFileInfo != null ? innerFileInfo.getHeight() : 0);

        BaseFileModel thumbnailModel = message.getDisplayFileModel("thumbnail");
        if (thumbnailModel != null) {
            holder.setImage(ChatMediaCache.getCacheUrl(thumbnailModel.getRemoteURL(),
                    message.getConversationId(),
                    message.getUuid(),
                    thumbnailModel.getDisplayType(),
                    thumbnailModel.getMd5()).toString(), (int) sizes[0], (int) sizes[1]);
        } else {
            holder.setImage("", (int) sizes[0], (int) sizes[1]);
        }
    }

    /**
     * The profile user goes into seenUserIds whether or not the session manager knows them. Its
     * stored user data wins over the snapshot in the message, and without a model all three fields
     * are blanked.
     */
    private void bindUserProfileReceive(int position, UserProfileReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        UserProfileModel userModel = (UserProfileModel) message.getMsgInner();
        if (userModel != null) {
            seenUserIds.add(userModel.getUserID());

            User user = ChatSessionManager.getInstance().getUser(userModel.getUserID());

            if (user != null) {
                holder.setUserName(user.getNickName());
                holder.setHandle(user.getHandle());
                holder.setIcon(user.getIcon());
            } else {
                holder.setUserName(userModel.getNickname());
                holder.setHandle(userModel.getHandle());
                holder.setIcon(userModel.getIcon());
            }
        } else {
            holder.setUserName("");
            holder.setHandle("");
            holder.setIcon("");
        }
    }

    private void bindUserProfileSend(int position, UserProfileSendViewHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        UserProfileModel userModel = (UserProfileModel) message.getMsgInner();
        if (userModel != null) {
            seenUserIds.add(userModel.getUserID());

            User user = ChatSessionManager.getInstance().getUser(userModel.getUserID());

            if (user != null) {
                holder.setUserName(user.getNickName());
                holder.setHandle(user.getHandle());
                holder.setIcon(user.getIcon());
            } else {
                holder.setUserName(userModel.getNickname());
                holder.setHandle(userModel.getHandle());
                holder.setIcon(userModel.getIcon());
            }
        } else {
            holder.setUserName("");
            holder.setHandle("");
            holder.setIcon("");
        }
    }

    /**
     * Play states are chosen in this order: 1 when the preview URL or track id is missing, 4 while
     * the track is in pendingSongs, 2 when this row's track and uuid both match current playback,
     * otherwise 3. Tapping an undownloaded song shows 4 until a callback removes the entry. If
     * onDownloadComplete then starts it, the track and uuid match and the row shows 2.
     */
    private void bindSongReceive(int position, SongHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        SongModel songModel = (SongModel) message.getMsgInner();
        if (songModel != null) {
            holder.setTitle(songModel.getTitle());
            holder.setArtist(songModel.getArtist());
            holder.setCover(songModel.getAlbumCover());
            if (TextUtils.isEmpty(songModel.getPreviewURL())
                    || StringUtils2.isBlank(songModel.getForeignID())) {
                holder.setPlayState(1);
            } else if (pendingSongs.containsKey(songModel.getForeignID())) {
                holder.setPlayState(4);
            } else if (StringUtils2.isEqual(songModel.getForeignID(), this.currentSongId)
                    && StringUtils2.isEqual(message.getUuid(), getCurrentUuid())) {
                holder.setPlayState(2);
            } else {
                holder.setPlayState(3);
            }
        } else {
            holder.setTitle("");
            holder.setCover("");
            holder.setArtist("");
            holder.setPlayState(1);
        }
    }

    /**
     * Same play-state rules as bindSongReceive, applied to sent songs.
     */
    private void bindSongSend(int position, SongSendViewHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        SongModel songModel = (SongModel) message.getMsgInner();
        if (songModel != null) {
            holder.setTitle(songModel.getTitle());
            holder.setArtist(songModel.getArtist());
            holder.setCover(songModel.getAlbumCover());
            if (TextUtils.isEmpty(songModel.getPreviewURL())
                    || StringUtils2.isBlank(songModel.getForeignID())) {
                holder.setPlayState(1);
            } else if (pendingSongs.containsKey(songModel.getForeignID())) {
                holder.setPlayState(4);
            } else if (StringUtils2.isEqual(songModel.getForeignID(), this.currentSongId)
                    && StringUtils2.isEqual(message.getUuid(), getCurrentUuid())) {
                holder.setPlayState(2);
            } else {
                holder.setPlayState(3);
            }
        } else {
            holder.setTitle("");
            holder.setCover("");
            holder.setArtist("");
            holder.setPlayState(1);
        }
    }

    /**
     * The display name is preferred over the tag name, and an empty result shows empty text.
     * Thumbnails are passed through as given; without a model null is passed.
     */
    private void bindHashtagReceive(int position, HashtagReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        HashTagModel hashtagModel = (HashTagModel) message.getMsgInner();
        if (hashtagModel != null) {
            String hashTag = TextUtils.isEmpty(hashtagModel.getDisplayName()) ?
                    hashtagModel.getTagName() : hashtagModel.getDisplayName();
            holder.setHashtag(TextUtils.isEmpty(hashTag) ? "" : hashTag,
                    hashtagModel.getThumbNails());
        } else {
            holder.setHashtag("", (List<String>) null);
        }
    }

    private void bindHashtagSend(int position, HashtagSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        HashTagModel hashtagModel = (HashTagModel) message.getMsgInner();
        if (hashtagModel != null) {
            String hashTag = TextUtils.isEmpty(hashtagModel.getDisplayName()) ?
                    hashtagModel.getTagName() : hashtagModel.getDisplayName();
            holder.setHashtag(TextUtils.isEmpty(hashTag) ? "" : hashTag,
                    hashtagModel.getThumbNails());
        } else {
            holder.setHashtag("", (List<String>) null);
        }
    }

    /**
     * Size comes from the model's real display size, and the vendor is shown through setName here
     * (setVendorName on the receive side). Nothing is set when the model is missing.
     */
    private void bindGifSend(int position, GifSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        Giphy giphyModel = (Giphy) message.getMsgInner();
        if (giphyModel != null) {
            float[] sizes = MessageFormatter.computeSize(giphyModel.getRealDisplaySize()[0],
                    giphyModel.getRealDisplaySize()[1]);
            holder.setGifImage(giphyModel.getRealDisplayUrl(), (int) sizes[0], (int) sizes[1]);
            holder.setName(giphyModel.getVendor());
        }
    }

    private void bindGifReceive(int position, GifReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        Giphy giphyModel = (Giphy) message.getMsgInner();
        if (giphyModel != null) {
            float[] sizes = MessageFormatter.computeSize(giphyModel.getRealDisplaySize()[0],
                    giphyModel.getRealDisplaySize()[1]);
            holder.setGifImage(giphyModel.getRealDisplayUrl(), (int) sizes[0], (int) sizes[1]);
            holder.setVendorName(giphyModel.getVendor());
        }
    }

    /**
     * Sets member icons and the invite line with inviter and group names. A missing model leaves
     * the holder untouched.
     */
    private void bindGroupRequestReceive(int position, GroupRequestReceiveHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        GroupRequestModel requestModel = (GroupRequestModel) message.getMsgInner();
        if (requestModel != null) {
            holder.setIcons(requestModel.getMemberIcons());
            holder.setInviteMessage(requestModel.getInviteName(), requestModel.getGroupName());
        }
    }

    private void bindGroupRequestSend(int position, GroupRequestSendHolder holder) {
        Message message = getMessageAt(position);
        bindSendStatus(position, message, holder);

        GroupRequestModel requestModel = (GroupRequestModel) message.getMsgInner();
        if (requestModel != null) {
            holder.setIcons(requestModel.getMemberIcons());
            holder.setInviteMessage(requestModel.getInviteName(), requestModel.getGroupName());
        }
    }

    private void bindAudioReceive(int position, AudioReceiveViewHolder holder) {
        Message message = getMessageAt(position);
        bindBase(position, message, holder);

        AudioMessageModel audioModel = (AudioMessageModel) message.getMsgInner();
        if (audioModel != null) {
            // The duration is divided by 1000 and truncated before formatting, so 12800 becomes
            // 12. The undivided value sets the bubble width.
            holder.setDuration(TimeFormatter.formatDuration((int) (audioModel.getDuration() / 1000)));
            holder.setBubbleWidth(audioModel.getDuration());
            // The current row gets state 2, the message as payload, and becomes the ticker's
            // target through progressListener. Other rows get state 3, no payload and zero
            // progress, so a reused holder does not show another row's progress.
            if (StringUtils2.isEqual(message.getUuid(), this.getCurrentUuid())) {
                holder.setPlayState(2);
                holder.setPayload(message);
                // The last current row bound wins. If that row is rebound, the ticker switches to
                // the new holder's listener.
                progressListener = holder.createProgressListener();
            } else {
                holder.setPlayState(3);
                holder.setPayload(null);
                holder.setProgress(0);
            }
        } else {
            holder.setDuration(AppGlobals.getResources2().getString(
                    com.talnenia.directly.wrapper.R.string.directly_audio_default_duration));
            holder.setBubbleWidth(0f);
            holder.setPlayState(3);
            holder.setPayload(null);
            holder.setProgress(0);
        }

        AudioStateModel stateModel = (AudioStateModel) message.getExtInner();
        // The unread marker follows the same rule playAudio uses: no state model, or one not yet
        // read.
        holder.setUnreadVisible(stateModel == null || !stateModel.isRead());
    }

    private void bindAudioSend(int position, AudioSendViewHolder holder) {
        Message message = getMessageAt(position);

        // A virtual message gets only setSendingState(true); no time, status, duration or play
        // state is set for it.
        if (message.isVirtual()) {
            holder.setSendingState(true);
        } else {
            bindSendStatus(position, message, holder);
            holder.setSendingState(false);

            AudioMessageModel audioModel = (AudioMessageModel) message.getMsgInner();
            if (audioModel != null) {
                holder.setDuration(TimeFormatter.formatDuration((int) (audioModel.getDuration() / 1000)));
                holder.setBubbleWidth(audioModel.getDuration());
                if (StringUtils2.isEqual(message.getUuid(), this.getCurrentUuid())) {
                    holder.setPlayState(2);
                    holder.setPayload(message);
                    progressListener = holder.createProgressListener();
                } else {
                    holder.setPlayState(3);
                    holder.setPayload(null);
                    holder.setProgress(0);
                }
            } else {
                holder.setDuration(AppGlobals.getResources2().getString(
                        com.talnenia.directly.wrapper.R.string.directly_audio_default_duration));
                holder.setBubbleWidth(0f);
                holder.setPlayState(3);
                holder.setPayload(null);
                holder.setProgress(0);
            }
        }
    }

    /**
     * Starts a downloaded track while active. force true always proceeds. force false proceeds
     * only for a non-empty id that differs from currentSongId, so a finished download of the
     * playing track does not restart it. currentSongId is set before the file check, so a missing
     * file still marks the track as current without playing it.
     */
    private void playSongPreview(String trackId, boolean force) {
        if (this.active
                && (force || !TextUtils.isEmpty(trackId) && !trackId.equals(currentSongId))) {
            currentSongId = trackId;
            File file = ChatSessionManager.getInstance().getTrackFile(trackId);
            if (file != null && file.exists() && file.isFile()) {
                playFile(file);
            }
        }
    }

    /**
     * Plays through the player with this adapter as completion listener, then starts the progress
     * ticker. An IOException resets all playback state. While inactive nothing happens and
     * currentMessage stays set.
     */
    private void playFile(File file) {
        if (this.active) {
            try {
                AudioPlayerManager.getInstance().play(activity, file, this);
                startProgressTimer();
            } catch (IOException e) {
                e.printStackTrace();
                resetPlayback();
            }
        }
    }

    /**
     * Clears the current track and message, pauses the player only if it is playing, and cancels
     * the progress ticker and any queue lookup. Rows are rebound only when the player was actually
     * playing.
     */
    private void resetPlayback() {
        currentSongId = null;
        this.currentMessage = null;
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().pause();
            notifyDataSetChanged();
        }

        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }
        progressSubscription = null;

        // Cancels an in-flight lookup but leaves unplayedAudioIds as they are; the next playAudio
        // rebuilds the list.
        if (unplayedSubscription != null && !unplayedSubscription.isUnsubscribed()) {
            unplayedSubscription.unsubscribe();
        }
    }

    private void startProgressTimer() {
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
        }

        // Polls the player every 100 ms on the main thread and reports a 0 to 100 percentage to
        // progressListener. Only type 15 messages, the type mapped to the audio holders, are
        // reported, so song previews get no progress. Position 4500 of duration 18000 gives
        // 4500*1.0/18000*100 = 25.
        progressSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    public void call(Long time) {
                        updateProgress(time);
                    }

                    public void updateProgress(Long time) {
                        if (currentMessage != null
                                && currentMessage.getMsgType() == 15) {
                            int duration = AudioPlayerManager.getInstance().getDuration();
                            int position = AudioPlayerManager.getInstance().getCurrentPosition();

                            int progress = 0;
                            // A zero duration reports 0 instead of dividing by it.
                            if (duration != 0) {
                                progress = (int) (position * 1.0d / duration * 100);
                            }

                            if (progressListener != null) {
                                progressListener.onAction(progress);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // An error ends the ticker silently, and progress stops updating until the
                    // next playFile starts a new one.
                    public void call(Throwable throwable) {
                        onTimerError(throwable);
                    }

                    public void onTimerError(Throwable throwable) {
                        // do nothing
                    }
                });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (currentMessage != null) {
            currentSongId = null;
            this.currentMessage = null;
            progressListener = null;

            if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
                progressSubscription.unsubscribe();
            }
            progressSubscription = null;

            notifyDataSetChanged();

            playNextUnplayedAudio();
        }
    }

    private String getCurrentUuid() {
        // "-1" marks that no message is current, and the bind methods compare uuids against it.
        return currentMessage == null ? "-1" : currentMessage.getUuid();
    }

    // Queues the older unread received audio messages so they play one after another
    private void collectUnplayedAudio(Message message, boolean tracked) {
        // The queue is emptied first, so a tap on a non-voice or already-read message leaves it
        // empty.
        unplayedAudioIds.clear();
        if (message != null
                && message.getMsgType() == 15
                && tracked
                && this.getItemCount() != 0) {
            // Walks from the row just before the tapped one down to row 0, collecting received
            // voice messages that are unread. With the tapped message at 3 and unread received
            // voice at 2 and 0, the queue becomes [uuid at 2, uuid at 0]. When the tapped message
            // is at 0 or is not found (-1), the position > 0 guard collects nothing.
            int position = indexOfMessage(message.getUuid());
            for (int i = position - 1; position > 0 && i >= 0; i--) {
                Message prev = getMessageAt(i);
                if (prev != null && prev.isAudio() && !prev.isSelf()) {
                    AudioStateModel stateModel = (AudioStateModel) prev.getExtInner();
                    if (stateModel == null || !stateModel.isRead()) {
                        unplayedAudioIds.add(prev.getUuid());
                    }
                }
            }
        }
    }

    private void playNextUnplayedAudio() {
        // Runs at most one lookup at a time. It loads the head uuid's message on an io thread and
        // drops it if the session manager returns null. On the main thread it plays the message,
        // and playAudio then rebuilds the queue from that message's position, so the chain keeps
        // moving toward row 0.
        if ((unplayedSubscription == null || unplayedSubscription.isUnsubscribed())
                && !unplayedAudioIds.isEmpty()) {
            unplayedSubscription = Observable.just(unplayedAudioIds.get(0))
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<String, Message>() {
                        public Message call(String uuid) {
                            return loadMessage(uuid);
                        }

                        public Message loadMessage(String uuid) {
                            return ChatSessionManager.getInstance().getMessageByUuid(uuid);
                        }
                    })
                    .filter(new Func1<Message, Boolean>() {
                        public Boolean call(Message message) {
                            return hasMessage(message);
                        }

                        public Boolean hasMessage(Message message) {
                            return message != null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object object) {
                            onMessageLoaded((Message) object);
                        }

                        public void onMessageLoaded(Message message) {
                            super.onNext(message);
                            if (!unplayedAudioIds.isEmpty()) {
                                // The head is removed before playAudio runs. If the message has an
                                // audio file model, playAudio clears and rebuilds the queue
                                // anyway.
                                unplayedAudioIds.remove(0);
                            }
                            playAudio(message);
                        }
                    });
        }
    }

    /**
     * Notified from bindBase on every bind of a received row, so it fires again each time the same
     * message is rebound.
     */
    public interface MessageBindListener {
        void onMessageBound(Message message);
    }

}
