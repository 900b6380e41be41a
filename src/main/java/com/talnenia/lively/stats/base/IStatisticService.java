/*
 * Binder IPC contract for a statistics service, with four calls: record one event, set the post
 * URL, set common parameters, and pull events. Stub is the service side: it decodes each
 * transaction code in onTransact and calls the matching abstract method. Proxy is the client side:
 * it writes the same fields in the same order, sends a transaction and reads the reply.
 * asInterface picks between the two. Stub, Proxy and the TRANSACTION_ constants must stay in step,
 * because both sides agree only on descriptor, code and parcel order.
 */
package com.talnenia.lively.stats.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnenia.lively.stats.event.SEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IStatisticService extends IInterface {
    void recordEvent(SEvent event) throws RemoteException;
    void setPostUrl(String postUrl) throws RemoteException;
    void setCommonParams(Map params) throws RemoteException;
    List<SEvent> pullEvents() throws RemoteException;

    public abstract class Stub extends Binder implements IStatisticService {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface with the same
            // string returns it inside the same process.
            attachInterface(this, "com.talnenia.musically.musservice.statistic.IService");
        }

        /**
         * A null binder yields null. A binder from this process yields the Stub itself, so calls
         * are direct method calls. Any other binder is wrapped in a Proxy that marshals each call.
         */
        public static IStatisticService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.talnenia.musically.musservice.statistic.IService");
            if (iin != null && iin instanceof IStatisticService) {
                return (IStatisticService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token, then reads arguments in the order the Proxy
         * wrote them. It writes writeNoException before any result, because the Proxy calls
         * readException before reading the result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_recordEvent:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    // The leading int marks presence: 0 means the Proxy sent a null event, and any
                    // other value means an SEvent parcel follows.
                    SEvent event = data.readInt() != 0 ? SEvent.CREATOR.createFromParcel(data) : null;
                    recordEvent(event);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPostUrl:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    String postUrl = data.readString();
                    setPostUrl(postUrl);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setCommonParams:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    // The Stub's class loader is passed so that values of app classes inside the
                    // map can be unparcelled.
                    HashMap<String, Object> params = data.readHashMap(this.getClass().getClassLoader());
                    setCommonParams(params);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pullEvents:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    List<SEvent> events = pullEvents();
                    reply.writeNoException();
                    // The list is written after the no-exception marker, which matches the Proxy's
                    // readException followed by createTypedArrayList.
                    reply.writeTypedList(events);
                    return true;
            }
            // Unknown codes go to Binder, which handles the system transactions such as the
            // interface query.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Each call obtains two parcels, writes the interface token that the Stub enforces, makes
         * a synchronous transact with flags 0, and rethrows any remote exception through
         * readException. It recycles both parcels in finally, even when the call throws.
         */
        private static class Proxy implements IStatisticService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void recordEvent(SEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    // Writes the presence marker that the Stub's readInt checks before it
                    // unparcels an event.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    remote.transact(TRANSACTION_recordEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPostUrl(String postUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    data.writeString(postUrl);
                    remote.transact(TRANSACTION_setPostUrl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCommonParams(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    // Parcelled with writeMap, which pairs with the Stub's readHashMap.
                    data.writeMap(params);
                    remote.transact(TRANSACTION_setCommonParams, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<SEvent> pullEvents() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    remote.transact(TRANSACTION_pullEvents, data, reply, 0);
                    reply.readException();
                    List<SEvent> events = reply.createTypedArrayList(SEvent.CREATOR);
                    return events;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }


        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION; reordering or renumbering them breaks
         * any peer built with the old values.
         */
        static final int TRANSACTION_recordEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setPostUrl = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setCommonParams = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_pullEvents = (IBinder.FIRST_CALL_TRANSACTION + 3);
    }
}
