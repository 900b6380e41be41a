/*
 * Runs a multi-party video call over the OpenTok SDK, with one local publisher and one subscriber
 * per remote stream. Each is rendered through VideoCallRenderer and reported to the base class as
 * a VideoCall. startSession stores the credentials and may install a custom audio device, and
 * start creates and connects the session and builds the local call. Session callbacks then publish
 * on connect, subscribe to or drop remote streams, and retry on connection loss. disconnectAll
 * tears down subscribers, then the publisher, then the session and audio device; it shares the
 * subscriber list with the callbacks.
 */
package app.media;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;

import com.opentok.android.AudioDeviceManager;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.talnenia.directly.common.videocall.audio.CustomAudioDevice;
import com.talnenia.directly.common.videocall.renderer.VideoCallRenderer;
import com.talnenia.directly.core.logicmodel.VideoCall;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class VideoCallManager extends VideoSessionBase implements Publisher.CameraListener, PublisherKit.PublisherListener, Session.SessionListener, SubscriberKit.VideoListener {
    private String token;
    private Long userId;
    private String videoSessionId;
    private String appKey;

    private Session session;
    private Publisher publisher;
    private ReentrantLock lock = new ReentrantLock();
    private List<Subscriber> subscribers = new ArrayList<Subscriber>();
    /**
     * Set by disconnectAll so that onDisconnected can tell a requested teardown from a dropped
     * connection.
     */
    private boolean selfDisconnected = false;
    /**
     * Makes onReset run only on the first publish after a connect. It is cleared when a
     * self-initiated disconnect completes.
     */
    private boolean published = false;

    @Override
    public void startSession(String videoSessionId, String token, String apiKey, Long userId) {
        MusLogger.debugCaller("OpenTalkVideoCallManager", "baseInit: " + "videoSessionId " + videoSessionId + " ak " + apiKey);
        this.appKey = apiKey;
        this.videoSessionId = videoSessionId;
        this.token = token;
        this.userId = userId;

        // The custom audio device is installed only when session time is positive and no device is
        // set yet. If setAudioDevice throws IllegalStateException, the exception is printed and
        // ignored.
        if (getSessionTime() > 0) {
            try {
                if (AudioDeviceManager.getAudioDevice() == null) {
                    AudioDeviceManager.setAudioDevice(new CustomAudioDevice(AppGlobals.getContext()));
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        try {
            // Connecting is asynchronous, and publishing waits for onConnected. The local call is
            // added right away, and createLocalCall creates the publisher and starts its preview
            // if none exists, so the preview shows before the connection is up.
            session = new Session(AppGlobals.getContext(), appKey, videoSessionId);
            session.setSessionListener(this);
            session.connect(token);

            VideoCall localCall = createLocalCall(generateSessionId());
            addCall(localCall);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void reconnect() {
        try {
            // Reuses the stored token on the existing session. If start never ran, the resulting
            // exception is caught and printed.
            session.connect(token);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Synchronized with removeSubscriber so the subscriber list is not changed during iteration.
     * Each stage has its own try block, so a failure while unsubscribing does not stop
     * unpublishing or disconnecting.
     */
    public synchronized void disconnectAll() {
        MusLogger.info("video_call_tok_manager", "publisherDisconnect start");

        if (session != null) {
            long st = System.currentTimeMillis();

            try {
                for (Subscriber subscriber : subscribers) {
                    if (subscriber != null) {
                        session.unsubscribe(subscriber);
                        subscriber.destroy();
                    }
                }
                subscribers.clear();

                MusLogger.info("video_call_tok_manager", "publisherDisconnect disconnect");
            } catch (Exception e) {
                MusLogger.info("video_call_tok_manager", "Subscriber publisherDisconnect exception");
                e.printStackTrace();
            }

            try {
                if (publisher != null) {
                    session.unpublish(publisher);
                    publisher.destroy();
                }
                // Set before session.disconnect so that the resulting onDisconnected takes the
                // self-initiated branch.
                selfDisconnected = true;

                MusLogger.info("video_call_tok_manager", "publisherDisconnect disconnect");
            } catch (Exception e) {
                e.printStackTrace();
                MusLogger.info("video_call_tok_manager", "mPublisher publisherDisconnect exception");
            }

            try {
                session.disconnect();
                // Clearing the audio device lets a later startSession install a fresh one, since
                // it checks for null.
                AudioDeviceManager.setAudioDevice(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MusLogger.info("video_call_tok_manager", "publisherDisconnect time " + (System.currentTimeMillis() - st));
        }
    }

    /**
     * Synchronized with disconnectAll, which iterates the same list.
     */
    private synchronized void removeSubscriber(Subscriber subscriber) {
        if (subscriber != null) {
            subscribers.remove(subscriber);
        }
    }

    // Swaps the render views and snapshots of the publisher and the single subscriber.
    @Override
    public void swapRenderViews() {
        if (publisher != null && subscribers != null && subscribers.size() == 1) {
            // The ReentrantLock serializes overlapping swaps. Views and snapshots are exchanged
            // crosswise, so each renderer shows the other's last frame until new frames arrive.
            lock.lock();

            SubscriberKit subscriber = subscribers.get(0);

            VideoCallRenderer.Snapshot lastPublisherSnapshot = ((VideoCallRenderer) publisher.getRenderer()).getSnapshot();
            VideoCallRenderer.Snapshot lastSubscriberSnapshot = ((VideoCallRenderer) subscriber.getRenderer()).getSnapshot();

            GLSurfaceView pv = ((VideoCallRenderer) publisher.getRenderer()).getView();
            GLSurfaceView sv = ((VideoCallRenderer) subscriber.getRenderer()).getView();

            ((VideoCallRenderer) publisher.getRenderer()).setView(sv);
            ((VideoCallRenderer) subscriber.getRenderer()).setView(pv);

            ((VideoCallRenderer) publisher.getRenderer()).setSnapshot(lastSubscriberSnapshot);
            ((VideoCallRenderer) subscriber.getRenderer()).setSnapshot(lastPublisherSnapshot);

            lock.unlock();
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        // Only a true argument acts, and it pauses the session through session.onPause. A false
        // argument leaves the session as it is.
        if (enabled && session != null) {
            try {
                session.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if (session != null) {
            try {
                // Resumes the session through onResume and does not disconnect it. Teardown goes
                // through release and disconnectAll.
                session.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void end() {
        if (publisher != null) {
            try {
                // Switches the publisher to the next available camera. Any failure is printed and
                // the current camera is kept.
                publisher.cycleCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        disconnectAll();
    }

    @Override
    public void onCameraChanged(Publisher publisher, int i) {
        MusLogger.debugCaller("Guesting cameraChanged");
    }

    @Override
    public void onCameraError(Publisher publisher, OpentokError opentokError) {
        try {
            MusLogger.debugCaller("Guesting camera onError: %s \n %s", opentokError.getErrorDomain().toString(), opentokError.getErrorCode().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        try {
            MusLogger.debugCaller("Guesting session Error %s \n %s ", opentokError.getErrorDomain().toString(), opentokError.getErrorCode().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Session session) {
        MusLogger.debugCaller("Guesting session connected ");
        // If an unexpected disconnect has cleared the publisher, a new local call and publisher
        // are built before publishing. The published flag makes onReset fire only once per
        // connected cycle.
        if (this.session != null) {
            try {
                if (publisher == null) {
                    addCall(createLocalCall(generateSessionId()));
                }
                this.session.publish(publisher);
                if (!published) {
                    published = true;
                    onReset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDisconnected(Session session) {
        // On an unexpected disconnect, the publisher is unpublished, destroyed and nulled so that
        // onConnected after a reconnect builds a new one. addSessionId then reports the local user
        // to the base class.
        if (!selfDisconnected) {
            try {
                if (publisher != null) {
                    this.session.unpublish(publisher);
                    publisher.destroy();
                    publisher = null;
                }

                MusLogger.info("Guesting", "Invoke Publisher destroyed successfully in onDisconnected");
            } catch (Exception e) {
                e.printStackTrace();
            }

            addSessionId(userId);
        } else {
            // On an expected teardown, published is cleared so that a later connect can trigger
            // onReset again.
            published = false;
        }

        MusLogger.debugCaller("Guesting  session disconnected ");
    }

    @Override
    public void onStreamReceived(Session session, Stream stream) {
        MusLogger.debugCaller("Guesting session onStreamReceived ");

        if (this.session != null) {
            // Reuses a subscriber that already holds this stream, so a repeated callback does not
            // add a duplicate. The listener and renderer are set before subscribing.
            Subscriber subscriber = findOrCreateSubscriber(stream);
            configureSubscriber(subscriber);

            VideoCall remoteCall = createRemoteCall(subscriber);
            // The remote call is passed to removeCall on receipt, and onVideoDataReceived does the
            // same once video actually arrives.
            removeCall(remoteCall);

            this.session.subscribe(subscriber);
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        MusLogger.debugCaller("Guesting session onStreamDropped ");

        if (this.session != null) {
            // If no subscriber matches the stream, one is created and added only to be removed
            // again. updateCall reports the dropped call before the subscriber is unsubscribed and
            // destroyed.
            Subscriber subscriber = findOrCreateSubscriber(stream);
            VideoCall remoteCall = createRemoteCall(subscriber);
            updateCall(remoteCall);
            removeSubscriber(subscriber);
            this.session.unsubscribe(subscriber);
            subscriber.destroy();
        }
    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        try {
            MusLogger.debugCaller("Guesting session Error %s \n %s ", opentokError.getErrorDomain().toString(), opentokError.getErrorCode().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A retry starts only for connection-loss error codes, and only while a session exists.
        if (this.session != null && StreamUtils.isConnectionLost(opentokError.getErrorCode())) {
            retryConnect();
        }
    }

    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {
        MusLogger.debugCaller("OpenTalkVideoCallManager  Subscriber onVideoDataReceived");

        VideoCall remoteCall = createRemoteCall(subscriberKit);
        removeCall(remoteCall);
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {
        MusLogger.debugCaller("OpenTalkVideoCallManager  Subscriber onVideoDisabled");
        // Only the reason "publishVideo", meaning the remote side stopped sending video, is
        // reported. Other reasons, such as quality drops, are ignored.
        if (TextUtils.equals("publishVideo", reason)) {
            removeSession(StreamUtils.parseUidFromStream(subscriberKit.getStream()));
        }
    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {
        MusLogger.debugCaller("OpenTalkVideoCallManager  Subscriber onVideoEnabled");
        // Mirrors onVideoDisabled: the session is reported again only when the remote side resumes
        // sending video.
        if (TextUtils.equals("publishVideo", reason)) {
            updateSession(StreamUtils.parseUidFromStream(subscriberKit.getStream()));
        }
    }

    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        MusLogger.debugCaller("OpenTalkVideoCallManager  Subscriber onVideoDisableWarning");
    }

    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        MusLogger.debugCaller("OpenTalkVideoCallManager  Subscriber onVideoDisableWarningLifted");
    }

    private VideoCall createLocalCall(String videoSessionId) {
        VideoCall videoCall;
        long sessionTime = getSessionTime();

        // Both paths wrap the publisher's view in a local VideoCall, flagged true, with the
        // current video and audio availability. Only the creating path starts the preview.
        if (publisher != null) {
            videoCall = new VideoCall(publisher.getView(), sessionTime, videoSessionId, true, CallAvailability.isVideoAvailable(), CallAvailability.isAudioAvailable());
        } else {
            publisher = createPublisher();
            publisher.startPreview();
            videoCall = new VideoCall(publisher.getView(), sessionTime, videoSessionId, true, CallAvailability.isVideoAvailable(), CallAvailability.isAudioAvailable());
        }

        return videoCall;
    }

    private Publisher createPublisher() {
        // Captures at 15 fps. The initial publish flags come from CallAvailability, and this
        // object receives both publisher and camera events.
        publisher = new Publisher(AppGlobals.getContext(), generateSessionId(), null, Publisher.CameraCaptureFrameRate.FPS_15);
        publisher.setPublishVideo(CallAvailability.isVideoAvailable());
        publisher.setPublishAudio(CallAvailability.isAudioAvailable());

        publisher.setPublisherListener(this);
        publisher.setCameraListener(this);

        publisher.setRenderer(new VideoCallRenderer(AppGlobals.getContext()));
        publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

        return publisher;
    }

    private Subscriber findOrCreateSubscriber(Stream stream) {
        Subscriber ret = null;
        // This is a linear search by stream equality, and subscribers whose stream is null are
        // skipped. A new subscriber is appended before it is configured, so disconnectAll can
        // reach it even if subscribing fails.
        for (Subscriber subscriber : subscribers) {
            Stream s = subscriber.getStream();
            if (s != null) {
                if (s.equals(stream)) {
                    ret = subscriber;
                    break;
                }
            }
        }

        if (ret == null) {
            ret = new Subscriber(AppGlobals.getContext(), stream);
            subscribers.add(ret);
        }

        return ret;
    }

    private VideoCall createRemoteCall(SubscriberKit subscriberKit) {
        // The guest id is parsed from the stream, the call's name is the stream's name, and the
        // flags reflect what this subscriber is set to receive.
        long guestId = StreamUtils.parseUidFromStream(subscriberKit.getStream());
        final View view = subscriberKit.getView();
        return new VideoCall(view, guestId, subscriberKit.getStream().getName(), false, subscriberKit.getSubscribeToVideo(), subscriberKit.getSubscribeToAudio());
    }

    private void configureSubscriber(Subscriber subscriber) {
        subscriber.setVideoListener(this);
        subscriber.setRenderer(new VideoCallRenderer(AppGlobals.getContext()));
        subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
    }

    // Reconnects after 200 ms, for at most three attempts.
    private void retryConnect() {
        // state is a base-class counter that increases only when a timer fires. The reconnect runs
        // on the main thread through an RxJava timer.
        if (state < 3) {
            Observable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber() {
                @Override
                public void onNext(Object o) {
                    onTimerTick((Long) o);
                }

                public void onTimerTick(Long timer) {
                    // The tick is forwarded to SimpleSubscriber's own handling before the attempt
                    // is counted.
                    super.onNext(timer);
                    state++;

                    try {
                        reconnect();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the manager as its base type. startSession must run before start so that the
     * credentials are in place.
     */
    public static VideoSessionBase create() {
        return new VideoCallManager();
    }
}
