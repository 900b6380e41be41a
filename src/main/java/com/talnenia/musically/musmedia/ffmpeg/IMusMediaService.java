/*
 * Defines the binder interface for running media commands in a service. The Stub decodes incoming
 * transactions and calls the implementing methods, and the Proxy encodes the same calls on the
 * client side. Both sides must use the same transaction code and write and read arguments in the
 * same order. Each call starts with the interface token, which enforceInterface checks before any
 * argument is read.
 */
package com.talnenia.musically.musmedia.ffmpeg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMusMediaService extends IInterface {

	public int runFilter(String command) throws RemoteException;

	public int webpFilterWithTime(String webpFilePath, String tmpFilePath, float msec) throws RemoteException;

	public void stopProcess() throws RemoteException;

	public String identifyMedia(String source, String musicName) throws RemoteException;

	public abstract class Stub extends Binder implements IMusMediaService {

		/**
		 * The interface token written by the Proxy and checked by the Stub; if only one side
		 * changes it, enforceInterface rejects every call with a SecurityException.
		 */
		private static final String DESCRIPTOR = "com.talnenia.musically.musmedia.ffmpeg.IMusMediaService";

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides; for example,
		 * code FIRST_CALL_TRANSACTION + 1 is always decoded as webpFilterWithTime, so reordering
		 * them sends calls to the wrong method.
		 */
		static final int TRANSACTION_runFilter = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_webpFilterWithTime = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stopProcess = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_identifyMedia = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Inside the same process, queryLocalInterface finds the Stub attached in the constructor
		 * and returns it directly, so calls skip parceling. Otherwise obj is wrapped in a Proxy,
		 * and a null binder gives null.
		 */
		public static IMusMediaService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IMusMediaService))) {
				return ((IMusMediaService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// A descriptor query is answered without enforcing the token, because the caller is
			// asking which interface this is.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_runFilter: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				int _result = this.runFilter(_arg0);
				// The exception header goes before the result so that the Proxy's readException
				// reads it first.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_webpFilterWithTime: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				// The reads mirror the Proxy's writes exactly: two strings, then a float.
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				float _arg2;
				_arg2 = data.readFloat();
				int _result = this.webpFilterWithTime(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}

			case TRANSACTION_stopProcess: {
				data.enforceInterface(DESCRIPTOR);
				this.stopProcess();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_identifyMedia: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				String _result = this.identifyMedia(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			}
			// Unknown codes fall back to Binder's default handling, which reports them as not
			// handled.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMusMediaService {

			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int runFilter(String command) throws RemoteException {

				// Parcels come from a shared pool and are recycled in finally even when transact
				// throws, so none are leaked on failure.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(command);
					// Flag 0 makes this a synchronous call, so the caller blocks until the service
					// has run the command.
					remote.transact(Stub.TRANSACTION_runFilter, data, reply, 0);
					// Rethrows any exception the Stub wrote before the result is read, which keeps
					// the reads aligned with the Stub's writes.
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return _result;

			}

			@Override
			public int webpFilterWithTime(String webpFilePath, String tmpFilePath, float msec) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(webpFilePath);
					data.writeString(tmpFilePath);
					data.writeFloat(msec);
					remote.transact(Stub.TRANSACTION_webpFilterWithTime, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return _result;

			}

			@Override
			public void stopProcess() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(Stub.TRANSACTION_stopProcess, data, reply, 0);
					// There is no return value, so only the exception header is read from the
					// reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public String identifyMedia(String source, String musicName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(source);
					data.writeString(musicName);
					remote.transact(Stub.TRANSACTION_identifyMedia, data, reply, 0);
					reply.readException();
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return _result;
			}
		}

	}
}
