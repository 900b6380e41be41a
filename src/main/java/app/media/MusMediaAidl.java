/*
 * Binder interface for the media service. Stub unpacks incoming transactions and calls the
 * implementation, Proxy2 packs calls into Parcels for a service in another process, and
 * asInterface chooses between the two. Both sides must write and read arguments in the same order
 * and use the same descriptor string and transaction codes. Each call writes the interface token
 * first, and the receiving side checks it with enforceInterface. Results come back after a
 * no-exception header, which the proxy checks with readException before reading the value.
 */
package app.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MusMediaAidl extends IInterface {
	/**
	 * Implementations extend this and supply the five methods. onTransact dispatches each incoming
	 * call to them.
	 */
	public abstract static class Stub extends Binder implements MusMediaAidl {

		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process returns it directly and no Parcel round trip is needed.
			attachInterface(this, "com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
		}

		public static MusMediaAidl asInterface(IBinder obj) {
			MusMediaAidl mslserver = null;
			if (obj == null) {
				// A null binder gives a null interface, which FfmpegServiceConnection treats as
				// unbound.
				return mslserver;
			}
			IInterface iin = obj.queryLocalInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
			if ((iin != null) && (iin instanceof MusMediaAidl)) {
				mslserver = (MusMediaAidl) iin;
				return mslserver;
			}

			// we get here if the remote service is in another process
			mslserver = new Proxy2(obj);
			return mslserver;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case checks the token, reads the arguments in the order the proxy wrote them,
			// calls the implementation, then writes writeNoException before any result.
			switch (code) {
				// Answers the framework's query for the interface descriptor.
				case INTERFACE_TRANSACTION:
					reply.writeString("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					return true;

				case TRANSACTION_runFilter: {
					data.enforceInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					String arg0 = data.readString();
					int res = runFilter(arg0);
					reply.writeNoException();
					reply.writeInt(res);
					return true;
				}

				case TRANSACTION_webpFilterWithTime: {
					data.enforceInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					String inputPath = data.readString();
					String outputPath = data.readString();
					float time = data.readFloat();

					int res = webpFilterWithTime(inputPath, outputPath, time);
					reply.writeNoException();
					reply.writeInt(res);
					return true;
				}

				case TRANSACTION_generateTrapVideoClip: {
					data.enforceInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					String src = data.readString();
					String dst = data.readString();
					// The proxy writes mS, duration and md5Id in that order, and they arrive here
					// as arg0, arg1 and arg2. packetOutSize follows as arg3.
					long arg0 = data.readLong();
					long arg1 = data.readLong();
					long arg2 = data.readLong();
					int arg3 = data.readInt();

					int res = generateTrapVideoClip(src, dst, arg0, arg1, arg2, arg3);
					reply.writeNoException();
					reply.writeInt(res);
					return true;
				}

				case TRANSACTION_killProcess: {
					data.enforceInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					// killProcess has no return value, so only the exception header is written.
					killProcess();
					reply.writeNoException();
					return true;
				}

				case TRANSACTION_runCommandWithOutput: {
					data.enforceInterface("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
					String arg0 = data.readString();
					String arg1 = data.readString();
					String res = runCommandWithOutput(arg0, arg1);
					reply.writeNoException();
					reply.writeString(res);
					return true;
				}

			}

			// Codes not handled above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * Client side used when the service lives in another process. Each method calls transact with
	 * flag 0, not one-way, so the caller blocks until the reply arrives.
	 */
	static class Proxy2 implements MusMediaAidl {

		private IBinder remote;

		Proxy2(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		@Override
		public int runFilter(String filterContent) throws RemoteException {
			// Both Parcels come from the pool and are recycled in finally, even when transact or
			// readException throws.
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			int res;
			try {
				data.writeInterfaceToken("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
				data.writeString(filterContent);
				remote.transact(TRANSACTION_runFilter, data, reply, 0);
				// Rethrows an exception reported by the service side before the result is read.
				reply.readException();
				res = reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return res;
		}

		@Override
		public int webpFilterWithTime(String inputPath, String outputPath, float time) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			int res;
			try {
				data.writeInterfaceToken("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
				data.writeString(inputPath);
				data.writeString(outputPath);
				// The float is written after both strings, which matches the readFloat order in
				// onTransact.
				data.writeFloat(time);
				remote.transact(TRANSACTION_webpFilterWithTime, data, reply, 0);
				reply.readException();
				res = reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return res;
		}

		@Override
		public int generateTrapVideoClip(String src, String dst, long mS, long duration, long md5Id, int packetOutSize) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			int res;
			try {
				data.writeInterfaceToken("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
				data.writeString(src);
				data.writeString(dst);
				data.writeLong(mS);
				data.writeLong(duration);
				// The interface declares this parameter as seq, but only its position matters on
				// the wire: it is the third long.
				data.writeLong(md5Id);
				data.writeInt(packetOutSize);
				remote.transact(TRANSACTION_generateTrapVideoClip, data, reply, 0);
				reply.readException();
				res = reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return res;

		}

		@Override
		public void killProcess() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
				remote.transact(TRANSACTION_killProcess, data, reply, 0);
				// Nothing follows the header, so no result is read.
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		@Override
		public String runCommandWithOutput(String cmd, String entityId) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String res;
			try {
				data.writeInterfaceToken("com.talnenia.musically.musmedia.ffmpeg.IMusMediaService");
				data.writeString(cmd);
				data.writeString(entityId);
				remote.transact(TRANSACTION_runCommandWithOutput, data, reply, 0);
				reply.readException();
				// readString returns whatever the service wrote with writeString, including null.
				res = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			return res;

		}

	}

	/**
	 * The proxy and the stub share these constants as offsets from FIRST_CALL_TRANSACTION, so each
	 * method needs its own unique offset.
	 */
	static final int TRANSACTION_runFilter = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_webpFilterWithTime = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_generateTrapVideoClip = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_killProcess = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_runCommandWithOutput = (IBinder.FIRST_CALL_TRANSACTION + 4);


	public int runFilter(String filterContent) throws RemoteException;

	public int webpFilterWithTime(String inputPath, String outputPath, float time) throws RemoteException;
        

        public int generateTrapVideoClip(String src, String dst, long mS, long duration, long seq, int packetOutSize) throws RemoteException;
        public void killProcess() throws RemoteException;
        public String runCommandWithOutput(String cmd, String entityId) throws RemoteException;

}
