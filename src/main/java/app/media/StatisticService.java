/*
 * Binder contract for the statistics service with two calls, registerClient and sendEvent. Stub is
 * the receiving side: it decodes incoming transactions and calls the implementation. Proxy2 is the
 * calling side: it writes the same Parcel layout and sends it through the remote IBinder. Both
 * sides must agree on DESCRIPTOR and the transaction codes, and asInterface chooses between a
 * local Stub and a Proxy2.
 */
package app.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnenia.musically.musservice.statistic.musstatistic.event.SEvent;

public interface StatisticService extends IInterface {

    abstract class Stub
            extends Binder
            implements StatisticService {
        /**
         * Proxy2 writes this string as the interface token and enforceInterface checks it in
         * onTransact, so both processes need the same value.
         */
        private static final String DESCRIPTOR = "com.talnenia.musically.musservice.statistic.musstatistic.IService";
        /**
         * Proxy2 and onTransact share these codes; both are at or above FIRST_CALL_TRANSACTION,
         * which is 1, the lowest code for user calls.
         */
        static final int TRANSACTION_registerClient = 1;
        static final int TRANSACTION_sendEvent = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it to
            // callers in the same process, so their calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static StatisticService asInterface(IBinder binder) {

            if(binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null local interface means the binder lives in another process, so its calls are
            // wrapped in a Proxy2.
            if(iInterface == null || !(iInterface instanceof StatisticService)) {
                return new Proxy2(binder);
            }else {
                return (StatisticService) iInterface;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION asks for the descriptor and is answered without
                    // checking an interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    // enforceInterface throws SecurityException when the incoming token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String clientTag = data.readString();
                    registerClient(clientTag);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    SEvent event;
                    // A leading int of 0 marks a null event and 1 marks a parceled event, the same
                    // layout Proxy2.sendEvent writes.
                    if ((0 != data.readInt())) {
                        event = SEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }
                    sendEvent(event);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy2 implements StatisticService {
            private IBinder remote;
            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerClient(String clientTag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientTag);
                    // Flags 0 makes a blocking two-way call, and readException rethrows any
                    // exception the receiving side wrote into the reply.
                    remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendEvent(SEvent event) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_sendEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    void registerClient(String clientTag) throws RemoteException;
    void sendEvent(SEvent event) throws RemoteException;
}
