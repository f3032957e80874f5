/*
 * Binder interface that delivers the result of a capabilities request as a request ID plus a
 * Capabilities object, which may be null. The receiving side subclasses Stub and implements
 * responseCapabilities. asInterface turns a received IBinder into either that local object or a
 * Proxy that marshals the call into a Parcel. Proxy and onTransact share the descriptor, the
 * transaction code and the field order, so they must change together.
 */
package com.sec.android.app.mobileprint.service;

public interface ICapabilitiesCallback extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements
			com.sec.android.app.mobileprint.service.ICapabilitiesCallback {
		private static final java.lang.String DESCRIPTOR = "com.sec.android.app.mobileprint.service.ICapabilitiesCallback";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.sec.android.app.mobileprint.service.ICapabilitiesCallback
		 * interface, generating a proxy if needed.
		 */
		public static com.sec.android.app.mobileprint.service.ICapabilitiesCallback asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface yields the Stub itself
			// and the call runs directly without parceling. Otherwise a Proxy wraps the remote
			// binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.sec.android.app.mobileprint.service.ICapabilitiesCallback))) {
				return ((com.sec.android.app.mobileprint.service.ICapabilitiesCallback) iin);
			}
			return new com.sec.android.app.mobileprint.service.ICapabilitiesCallback.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's interface query with the descriptor string.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_responseCapabilities: {
				// enforceInterface checks the token the Proxy wrote with writeInterfaceToken and
				// throws if the descriptor differs.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				com.sec.android.app.mobileprint.service.Capabilities _arg1;
				// A leading int says whether a Capabilities follows: 0 means null, and any other
				// value means the object's fields come next.
				if ((0 != data.readInt())) {
					_arg1 = com.sec.android.app.mobileprint.service.Capabilities.CREATOR
							.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				// Nothing is written to reply, because the Proxy sends the call one-way with a
				// null reply.
				this.responseCapabilities(_arg0, _arg1);
				return true;
			}
			}
			// Codes this switch does not handle go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.sec.android.app.mobileprint.service.ICapabilitiesCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void responseCapabilities(int requestID,
					com.sec.android.app.mobileprint.service.Capabilities capability)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(requestID);
					// Writes 1 and then the object, or just 0 for null, matching the flag that
					// onTransact reads.
					if ((capability != null)) {
						_data.writeInt(1);
						capability.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// FLAG_ONEWAY with a null reply makes transact return without waiting for
					// responseCapabilities to run on the other side, and no result comes back.
					mRemote.transact(Stub.TRANSACTION_responseCapabilities,
							_data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// Runs in finally, so the pooled Parcel is returned even when transact throws.
					_data.recycle();
				}
			}
		}

		/**
		 * The only call code of this interface.
		 */
		static final int TRANSACTION_responseCapabilities = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void responseCapabilities(int requestID,
			com.sec.android.app.mobileprint.service.Capabilities capability)
			throws android.os.RemoteException;
}
