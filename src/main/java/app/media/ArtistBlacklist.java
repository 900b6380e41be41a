/*
 * Keeps a cached list of banned artist names and tells a listener whether the current track's
 * artist is on it. The list is fetched from the network, stored under the key "artistBlackList" in
 * the config DAO, then read back and split on newlines, and matching ignores case and spaces.
 * filter chooses between the cached copy and a network refresh, and every result reaches the
 * listener through notifyListener, which does nothing until setListener has been called. A track
 * must be set, by constructor or setTrack, before filter runs.
 */
package app.media;

import android.content.Context;

import com.talnenia.lively.R;
import com.talnenia.musically.musservice.domain.Track;
import com.talnenia.musically.network.retrofitmodel.MusCommonSubscriber;
import com.talnenia.musically.network.retrofitmodel.api.APIServiceV2;
import com.talnenia.musically.network.retrofitmodel.response.MusResponse;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ArtistBlacklist {
    /**
     * Package-private and may be null; results are dropped silently while it is unset.
     */
    BlacklistListener listener;
    private Track track;

    public ArtistBlacklist() {

    }

    public ArtistBlacklist(Track track) {
        this.track = track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public interface BlacklistListener {

        void onResult(boolean isEnabled);
    }

    /**
     * Refreshes the cached list without a listener or track, which is why it can be static; the
     * response is handled on the main thread and only a successful one overwrites the cache.
     */
    public static void fetchBlacklist() {
        NavigatorClient.getInstance().createService(APIServiceV2.class).trackArtistBlackList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<MusResponse<List<String>>>() {
            @Override
            public void onNext(MusResponse<List<String>> listMusResponse) {
                handleResponse(listMusResponse);
            }

            @Override
            public void onError(Throwable e) {

            }

            public void handleResponse(MusResponse<List<String>> listMusResponse) {
                if (listMusResponse.isSuccess()) {
                    ConfigItem2 targetItem = ConfigItem2.create("artistBlackList",
                            listMusResponse.getResult());
                    DaoFactory.getBeautyDao().putEntry(targetItem);
                } else {
                    listMusResponse.getErrorMsg();
                }

            }
        });
    }

    /**
     * Sends the same request as fetchBlacklist, but after storing the list it checks the current
     * track and reports to the listener; a network error or unsuccessful response reports false,
     * so a failed fetch never blocks a track.
     */
    public void refreshBlacklist() {
        NavigatorClient.getInstance().createService(APIServiceV2.class).trackArtistBlackList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MusCommonSubscriber<MusResponse<List<String>>>() {
            @Override
            public void onNext(MusResponse<List<String>> listMusResponse) {
                handleResponse(listMusResponse);
            }

            @Override
            public void onError(Throwable e) {
                notifyListener(false);
            }

            public void handleResponse(MusResponse<List<String>> listMusResponse) {
                if (listMusResponse.isSuccess()) {
                    ConfigItem2 targetItem = ConfigItem2.create("artistBlackList",
                            listMusResponse.getResult());
                    DaoFactory.getBeautyDao().putEntry(targetItem);

                    // The entry was just written, so this rereads it; a null here reports false
                    // rather than reaching isBanned.
                    if (getCachedBlacklist() == null) {
                        notifyListener(false);
                    } else {
                        String artistName = track.getArtistName();
                        notifyListener(isBanned(artistName));
                    }
                } else {
                    notifyListener(false);
                }
            }
        });
    }

    public ConfigItem2 getCachedBlacklist() {
        return DaoFactory.getBeautyDao().getEntry("artistBlackList");
    }

    /**
     * One name per line of the stored content; targetItem must not be null.
     */
    public String[] parseBlacklist(ConfigItem2 targetItem) {
        return StringUtils3.splitByCharSet(targetItem.getContent(), "\n");
    }

    /**
     * With isRemote true the cache is used when present and the network only when it is absent;
     * with false the network is never touched. Any exception thrown synchronously reports false to
     * the listener.
     */
    public void filter(boolean isRemote) {
        try {
            if (isRemote) {
                checkRemote();
            } else {
                checkLocal();
            }
        } catch (Exception e) {
            notifyListener(false);
        }
    }

    private void checkLocal() {
        // A missing entry or blank content counts as not banned.
        if (getCachedBlacklist() == null || StringUtils2.isBlank(getCachedBlacklist().getContent())) {
            notifyListener(false);
        } else {
            String artistName = track.getArtistName();
            notifyListener(isBanned(artistName));
        }
    }

    /**
     * Unlike checkLocal, a cached entry with blank content still goes on to isBanned.
     */
    private void checkRemote() {
        if (getCachedBlacklist() == null) {
            try {
                refreshBlacklist();
            } catch (Exception e) {
                // Only failures while starting the request land here; response errors go through
                // the subscriber's onError.
                EventLogger.logException(e.getMessage());
            }
        } else {
            String artistName = track.getArtistName();
            notifyListener(isBanned(artistName));
        }
    }

    /**
     * Both sides are lowercased with all spaces removed, so "The Band" matches "theband" and "THE
     * BAND". A blank artist name is never banned, and the loop stops at the first match.
     */
    private boolean isBanned(String artistName) {
        boolean result = false;
        if (!StringUtils2.isBlank(artistName)) {
            String[] blacklist = parseBlacklist(getCachedBlacklist());
            for (String artistItem : blacklist) {
                if (StringUtils3.equals(artistItem.toLowerCase().replace(" ", ""),
                        artistName.toLowerCase().replace(" ", ""))) {
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    private void notifyListener(boolean isEnable) {
        if (listener != null) {
            listener.onResult(isEnable);
        }
    }

    /**
     * Shows a one-button confirm dialog whose message depends on isPostAction, posting versus
     * choosing a track; both button callbacks do nothing, and a null context shows nothing.
     */
    public static void showBannedDialog(Context context, boolean isPostAction) {
        if (context != null) {
            String titleStr = context.getString(R.string.banned_dialog_titlestr);
            String mainStr = isPostAction ? context.getString(R.string.banned_dialog_mainstr_whenpost) : context.getString(R.string.banned_dialog_mainstr_whenchoosetrack);
            String btnStr = context.getString(R.string.banned_dialog_btnstr);
            ConfirmDialogHelper dialog = new ConfirmDialogHelper();
            dialog.setListener(new ConfirmDialogHelper.ConfirmListener() {
                @Override
                public void onPositive() {
                }

                @Override
                public void onNegative() {
                }
            });
            dialog.showConfirm(context, mainStr, true, btnStr,
                    titleStr);
        }
    }

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }
}
