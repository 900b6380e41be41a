/*
 * Queues incoming coin-drop packets and shows them one at a time as a grab fragment over
 * android.R.id.content, then a result fragment after the user grabs. GiftReceiveEvent handlers add
 * copies to pendingPackets, and showGrab pops the head only while no fragment is showing, no grab
 * is in progress and a usable FragmentManager is attached. The fragmentShowing, grabbing and
 * paused flags are shared by the event handlers, the dismiss methods and setPaused, and each
 * dismiss or unpause calls showGrab again so the queue drains. grab sends the current packet to
 * CoinDropService and, on success, credits the balance and swaps the grab fragment for the result.
 */
package app.media;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.talnenia.coindrop.view.CoinDropGrabFragment;
import com.talnenia.coindrop.view.CoinDropResultGetBaseFragment;
import com.talnenia.lively.language.R;
import com.talnenia.lively.service.dto.CoinDropGrabDTO;
import com.talnenia.lively.service.storage.domain.CoinDropGrabBean;
import com.talnenia.lively.service.storage.domain.LiveUser;

import java.math.BigDecimal;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinDropPresenter {
    /**
     * Head is the next packet showGrab displays; onReceiveCoinEvent keeps it to at most 51
     * entries.
     */
    private Queue<GiftInfo> pendingPackets = new LinkedBlockingQueue<>();
    /**
     * 发包动画是否正在显示
     */
    private boolean fragmentShowing = false;
    private FragmentManager fragmentManager;
    /**
     * 是否正在猜
     */
    private boolean grabbing;
    private CoinDropService api = new CoinDropService();
    /**
     * Packet last taken by showGrab; grab reads its packetId, so showGrab must have run before
     * grab is called.
     */
    private GiftInfo currentPacket;
    private CoinDropGrabFragment grabFragment;
    private CoinDropResultGetBaseFragment resultFragment;
    /**
     * While true, new packets are queued even during a grab.
     */
    private boolean paused;

    /**
     * Packets that arrived before a manager was attached are shown by the showGrab posted about
     * 100 ms later; with a null manager nothing is posted, and showGrab would do nothing anyway.
     */
    public void attach(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        EventBusUtils.register(this);
        MusLogger.info("CoinDrop", "attach");
        if (this.fragmentManager != null) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGrab();
                }
            }, 100);
        }
    }

    /**
     * Unlike detach, this keeps the event registration, so packets still queue but showGrab shows
     * nothing until a manager is attached again.
     */
    public void clearFragmentManager() {
        this.fragmentManager = null;
    }

    public void detach() {
        this.fragmentManager = null;
        EventBusUtils.unregister(this);
        MusLogger.info("CoinDrop", "detach");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCoinEvent(GiftReceiveEvent event) {
        // Past 50 entries the oldest packet is dropped before adding, so at 51 one is removed and
        // the new one brings the count back to 51.
        if (pendingPackets.size() > 50) {
            pendingPackets.remove();
        }
        // A packet that arrives during an unpaused grab is dropped, not queued.
        if (!grabbing || paused) {
            MusLogger.info("CoinDrop", "onReceiveCoinEvent:" + event.getGift());
            try {
                // A copy is queued; if copy throws, nothing is added but showGrab still tries the
                // queue.
                pendingPackets.add(event.getGift().copy());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            showGrab();
        }
    }

    public void showGrab() {
        MusLogger.info("CoinDrop", "showGrab: + onShow ？" + fragmentShowing + " mFmanager:" + fragmentManager +
            " mOnGuesting:" + grabbing);
        // Needs no fragment showing, a pending packet, a live manager (support 25.3.1 tells no
        // saved state), and no grab in progress.
        if (!fragmentShowing && pendingPackets != null && pendingPackets.size() != 0
            && fragmentManager != null && !grabbing && !fragmentManager.isDestroyed()) {
            CoinDropEvents.reportCoinDropShowUp();
            // Taking the head here and setting fragmentShowing below keeps later calls from
            // stacking a second grab fragment.
            currentPacket = pendingPackets.remove();
            MusLogger.info("CoinDrop", "onReceiveCoinEvent:" + currentPacket);
            grabFragment = new CoinDropGrabFragment();
            grabFragment.setCoinDrop(currentPacket);
            grabFragment.setListener(this);
            fragmentManager.beginTransaction()
                .add(android.R.id.content, grabFragment, "coin_grab")
                .commit();
            fragmentShowing = true;
            GreenrobotEventBus.getInstance().post(new CoinDropShownEvent());
        }
    }

    /**
     * With pause=false, fragmentShowing stays set, so nothing new appears until it is cleared. With
     * pause=true, the slot is freed and the next queued packet shows.
     */
    public void dismissGrab(boolean pause) {
        // With no grab fragment or no manager nothing changes, fragmentShowing included.
        if (grabFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(grabFragment).commit();
            grabFragment = null;
            fragmentShowing = !pause;
            if (!fragmentShowing) {
                showGrab();
            }
        }
    }

    public void showResult(CoinDropGrabBean bean) {
        if (resultFragment != null) {
            // Passing false keeps fragmentShowing set, so replacing a result does not let a queued
            // grab appear in between.
            dismissResult(false);
        }
        // A null bean leaves no result shown once the old one is removed.
        if (bean == null) {
            return;
        }
        if (fragmentManager != null) {
            resultFragment = CoinDropResultGetBaseFragment.newInstance(bean);
            resultFragment.setListener(this);
            fragmentManager.beginTransaction()
                .add(android.R.id.content, resultFragment, "coin_result")
                .commit();
        }
    }

    /**
     * Same flag rule as dismissGrab: false keeps the slot taken, true frees it and shows the next
     * packet.
     */
    public void dismissResult(boolean pause) {
        if (resultFragment != null && fragmentManager != null) {
            fragmentManager.beginTransaction().remove(resultFragment).commit();
            resultFragment = null;
            fragmentShowing = !pause;
            if (!fragmentShowing) {
                showGrab();
            }
        }
    }

    public void grab(final CoinDropHost host) {
        host.showLoading();
        CoinDropEvents.reportClickCoinDropGrab();
        // Start time for the minimum wait computed in onSuccess.
        final long start = System.currentTimeMillis();
        api.grabCoinDrop(currentPacket.packetId, new Callback<CoinDropGrabDTO>() {
            @Override
            public void onSuccess(final CoinDropGrabDTO dto) {
                long end = System.currentTimeMillis();
                // Example: a reply after 500 ms waits 1500 ms more; a reply after 2500 ms waits 0.
                long delay = ((end - start) > 2000) ? 0 : (2000 - (end - start)); // 请求开始后至少等待2秒再显示结果
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // false keeps fragmentShowing set, so the result fragment, not the next
                        // packet, takes the slot.
                        dismissGrab(false);
                        CoinDropGrabBean bean = new CoinDropGrabBean(dto);
                        showResult(bean);
                        // Only a positive amount changes the balance; e.g. 100 held plus 20
                        // grabbed stores and posts 120. BigDecimal.longValue drops any fraction of
                        // the old balance.
                        if (bean.amount > 0) {
                            // 余额增加
                            long preAmount = LiveUserManager.getCurrentUser().getBalance().longValue();
                            long newAmount = bean.amount + preAmount;
                            LiveUser liveUser = LiveUserManager.getCurrentUser();
                            liveUser.setBalance(BigDecimal.valueOf(newAmount));
                            LiveUserDao.getInstance().save(liveUser);
                            GreenrobotEventBus.getInstance().post(new CoinBalanceEvent(newAmount));
                        }
                    }
                }, delay);
            }

            @Override
            public void onError(ApiError error) {
                // The dialog needs a host with a context and an error with a non-empty message;
                // otherwise only the loading view is hidden.
                if (host != null && error != null
                    && !TextUtils.isEmpty(error.getMessage())
                    && host.getContext() != null) {
                    new AlertDialog.Builder(host.getContext())
                        .setTitle(error.getTitle())
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.got_it, null)
                        .show();
                }
                host.hideLoading();
            }
        });
    }

    /**
     * While true and not paused, incoming packets are dropped and showGrab waits.
     */
    public void setGuesting(boolean is) {
        grabbing = is;
    }

    /**
     * keep=true makes grabbing follow pause, so setPaused(false, true) clears both flags and the
     * next queued packet can show; keep=false leaves grabbing unchanged.
     */
    public void setPaused(boolean pause, boolean keep) {
        this.paused = pause;
        if (keep) {
            this.grabbing = pause;
        }
        if (!this.paused) {
            showGrab();
        }
    }

    public void clearPending() {
        if (pendingPackets != null && pendingPackets.size() > 0) {
            pendingPackets.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLiveClosed(LiveClosedEvent event) {
        MusLogger.debugCaller("onEventLiveClosed: ");
        // Clearing the queue first means dismissGrab(true), which calls showGrab, finds nothing
        // to show.
        clearPending();
        // dismissResult(false) keeps fragmentShowing set, so no grab appears afterwards.
        dismissGrab(true);
        dismissResult(false);
    }
}
