/*
 * Defines a Binder IPC contract for a statistics service and implements both ends of it in the
 * usual AIDL shape. asInterface hands callers either the stub itself, inside the service's
 * process, or a StatisticServiceProxy that packs each call into a Parcel under a transaction code.
 * onTransact unpacks the same fields in the same order and calls the abstract method a subclass
 * implements. Codes 1 to 4 map to writeEvent, setAppKey, setExtraParams and getEvents, and both
 * sides must keep that mapping and field order identical.
 */
package app.media;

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

    /**
     * Transaction 1; a null event is allowed and travels as a 0 flag with no event data.
     */
    void writeEvent(SEvent event) throws RemoteException;

    void setAppKey(String appKey) throws RemoteException;

    /**
     * Transaction 3; the map goes through Parcel.writeMap, so its keys and values must be types a
     * Parcel can write, or the call fails before reaching the service.
     */
    void setExtraParams(Map params) throws RemoteException;

    List<SEvent> getEvents() throws RemoteException;

    abstract class StatisticServiceStub extends Binder implements IStatisticService {

        public StatisticServiceStub() {
            this.attachInterface(this, "com.talnenia.musically.musservice.statistic.IService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder. A binder whose local interface matches the descriptor is
         * used directly, with no parcelling; any other binder is wrapped in a proxy.
         */
        public static IStatisticService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface =
                        binder.queryLocalInterface("com.talnenia.musically.musservice.statistic.IService");
                return (iface != null
                        && (iface instanceof IStatisticService)) ?
                        (IStatisticService) iface : new StatisticServiceProxy(binder);
            }
        }

        /**
         * Each handled case checks the interface token the proxy wrote, reads arguments in the
         * order the matching proxy method wrote them, and returns true after writeNoException
         * marks the reply successful.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    SEvent event = null;
                    // Reads the presence flag from the proxy: 0 leaves the event null, any other
                    // value means a parcelled SEvent follows.
                    if ((0 != data.readInt())) {
                        event = SEvent.CREATOR.createFromParcel(data);
                    }
                    this.writeEvent(event);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    String appKey = data.readString();
                    this.setAppKey(appKey);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    // The class loader is used to instantiate Parcelable values stored in the map.
                    HashMap extraParams = data.readHashMap(this.getClass().getClassLoader());
                    this.setExtraParams(extraParams);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.talnenia.musically.musservice.statistic.IService");
                    List<SEvent> events = this.getEvents();
                    // The no-exception marker must come before the list, because the proxy reads
                    // the exception header before createTypedArrayList.
                    reply.writeNoException();
                    reply.writeTypedList(events);
                    return true;
            }
            // Unknown codes, including framework ones such as the interface query, fall back to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        static class StatisticServiceProxy implements IStatisticService {

            private IBinder remote;

            StatisticServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void writeEvent(SEvent event) throws RemoteException {
                // Parcels come from the shared pool and go back in the finally block even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    if(event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous, so it blocks until the service has run
                    // writeEvent and filled the reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppKey(String appKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    data.writeString(appKey);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setExtraParams(Map extraParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    data.writeMap(extraParams);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<SEvent> getEvents() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talnenia.musically.musservice.statistic.IService");
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    // Reads the list written by writeTypedList; SEvent.CREATOR must match the
                    // element type the stub wrote.
                    return reply.createTypedArrayList(SEvent.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
