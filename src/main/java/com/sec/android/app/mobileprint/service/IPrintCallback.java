/*
 * Binder interface that reports print progress as three ints: code, step and progress. Stub
 * receives the call in onTransact and passes the values to responsePrint. asInterface returns the
 * local Stub when it is in the same process, or a Proxy that writes the ints into a Parcel and
 * sends them one-way. The Proxy's write order and onTransact's read order must stay identical.
 */
package com.sec.android.app.mobileprint.service;

public interface IPrintCallback extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements
			com.sec.android.app.mobileprint.service.IPrintCallback {
		private static final java.lang.String DESCRIPTOR = "com.sec.android.app.mobileprint.service.IPrintCallback";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.sec.android.app.mobileprint.service.IPrintCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.sec.android.app.mobileprint.service.IPrintCallback asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local Stub is used directly; any other binder gets wrapped in a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.sec.android.app.mobileprint.service.IPrintCallback))) {
				return ((com.sec.android.app.mobileprint.service.IPrintCallback) iin);
			}
			return new com.sec.android.app.mobileprint.service.IPrintCallback.Stub.Proxy(
					obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_responsePrint: {
				// Throws if the interface token the Proxy wrote does not match this descriptor.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				// Reads in the order the Proxy writes them: code, then step, then progress.
				_arg0 = data.readInt();
				int _arg1;
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				// No reply is written, since the Proxy passes a null reply and a one-way flag.
				this.responsePrint(_arg0, _arg1, _arg2);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.sec.android.app.mobileprint.service.IPrintCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void responsePrint(int code, int step, int progress)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(code);
					_data.writeInt(step);
					_data.writeInt(progress);
					// One-way send: the call returns without waiting, so progress updates are not
					// acknowledged.
					mRemote.transact(Stub.TRANSACTION_responsePrint, _data,
							null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// Runs in finally so the Parcel goes back to the pool on every path.
					_data.recycle();
				}
			}
		}

		/**
		 * Has the same numeric value as the capabilities callback's code; the descriptor checked
		 * by enforceInterface is what tells the two interfaces apart.
		 */
		static final int TRANSACTION_responsePrint = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void responsePrint(int code, int step, int progress)
			throws android.os.RemoteException;
}
