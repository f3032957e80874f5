/*
 * Lets a print framework in another process drive a printing plug-in over binder: ask about
 * support, vendor and reference paper lists, open a printer to get a handle, then use that handle
 * for status, capabilities, printing and cancelling. A caller turns an IBinder into this interface
 * with Stub.asInterface, which returns either the local Stub or a Proxy. Each Proxy method writes
 * the interface token and its arguments into a parcel, sends one transaction code and reads the
 * reply. On the serving side, onTransact matches the code, checks the token, reads the arguments
 * in the same order and calls the abstract method the plug-in implements.
 */
package com.sec.android.app.mobileprint.service;

/**
 * The plug-in's binder interface, called by the mobile print framework from another process.
 * Every call is two-way: the reply parcel carries the exception marker and then the result.
 */
public interface IPrintService extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements
			com.sec.android.app.mobileprint.service.IPrintService {
		/**
		 * The token both sides must agree on. writeInterfaceToken puts it at the head of each
		 * request, enforceInterface rejects a request carrying a different one, and
		 * queryLocalInterface finds the local Stub by it. Changing the string breaks every caller
		 * that still sends the old one.
		 */
		private static final java.lang.String DESCRIPTOR = "com.sec.android.app.mobileprint.service.IPrintService";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			// Registering this object under DESCRIPTOR is what lets asInterface, in the same
			// process, return the Stub itself instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.sec.android.app.mobileprint.service.IPrintService interface,
		 * generating a proxy if needed.
		 */
		public static com.sec.android.app.mobileprint.service.IPrintService asInterface(
				android.os.IBinder obj) {
			// A null binder gives null rather than a Proxy wrapping null.
			if ((obj == null)) {
				return null;
			}
			// Finds an object only when the binder lives in this process and was attached under
			// DESCRIPTOR. Calls on it are then plain Java calls with no parceling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.sec.android.app.mobileprint.service.IPrintService))) {
				return ((com.sec.android.app.mobileprint.service.IPrintService) iin);
			}
			// Otherwise every call is marshalled through transact to the other process.
			return new com.sec.android.app.mobileprint.service.IPrintService.Stub.Proxy(
					obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			// The Stub is its own binder, so handing it to another process exposes this
			// implementation there.
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Each case must read the arguments in exactly the order and types that the matching
			// Proxy method writes them. A mismatch shifts every later read and yields wrong values
			// rather than an error.
			switch (code) {
			// Answers a query for the interface name; no token check is done here.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isUsbPrintingSupport: {
				// enforceInterface throws SecurityException when the request's token is not
				// DESCRIPTOR, before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isUsbPrintingSupport();
				// The no-exception marker goes before the result, because the Proxy calls
				// readException before reading the result. Booleans travel as the ints 1 and 0.
				reply.writeNoException();
				reply.writeInt(((_result)) ? (1) : (0));
				return true;
			}
			case TRANSACTION_print: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				com.sec.android.app.mobileprint.service.PrintSettings _arg1;
				// The leading int says whether a PrintSettings follows. A 0 means the caller
				// passed null and wrote nothing else for it, so the next read is already the
				// callback binder.
				if ((0 != data.readInt())) {
					_arg1 = com.sec.android.app.mobileprint.service.PrintSettings.CREATOR
							.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				com.sec.android.app.mobileprint.service.IPrintCallback _arg2;
				// The callback arrives as a raw binder and is wrapped so that the plug-in can call
				// it back across processes.
				_arg2 = com.sec.android.app.mobileprint.service.IPrintCallback.Stub
						.asInterface(data.readStrongBinder());
				int _result = this.print(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isSupportedPrinter: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				boolean _result = this.isSupportedPrinter(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(((_result)) ? (1) : (0));
				return true;
			}
			case TRANSACTION_getVendorName: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.getVendorName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getReferencePaperTypeList: {
				data.enforceInterface(DESCRIPTOR);
				com.sec.android.app.mobileprint.service.PaperTypeList _result = this.getReferencePaperTypeList();
				reply.writeNoException();
				// A null list is sent as a single 0; otherwise a 1 is sent, then the list's own
				// fields. PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
				// return value.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getReferencePaperSizeList: {
				data.enforceInterface(DESCRIPTOR);
				com.sec.android.app.mobileprint.service.PaperSizeList _result = this.getReferencePaperSizeList();
				reply.writeNoException();
				// Uses the same presence flag as the paper type list, so the Proxy can return
				// null.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply,
							android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_getPrinterStatus: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				int _result = this.getPrinterStatus(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getCapabilities: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				com.sec.android.app.mobileprint.service.ICapabilitiesCallback _arg1;
				_arg1 = com.sec.android.app.mobileprint.service.ICapabilitiesCallback.Stub
						.asInterface(data.readStrongBinder());
				// getCapabilities returns nothing. The reply holds only the exception marker, and
				// any capabilities reach the caller through the callback.
				this.getCapabilities(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAPILevel: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getAPILevel();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_createPrinterInstance: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				// The arguments are read in the same order as for isSupportedPrinter: connect
				// type, destination, then model name.
				int _result = this.createPrinterInstance(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_cancel: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				int _arg1;
				_arg1 = data.readInt();
				// The handle comes first, then the job id. Swapping the order on one side would
				// pass each value as the other.
				int _result = this.cancel(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Codes not matched above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Stands in for a Stub that lives in another process. It holds only the remote binder and
		 * turns each call into one blocking transaction.
		 */
		private static class Proxy implements
				com.sec.android.app.mobileprint.service.IPrintService {
			/**
			 * The other process's binder. asBinder returns it so the Proxy can be passed on in a
			 * parcel.
			 */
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
			public boolean isUsbPrintingSupport()
					throws android.os.RemoteException {
				// Parcels come from a pool and must go back through recycle. The finally block
				// does this even when transact or readException throws.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call: this thread blocks until the other side
					// has run the method and filled the reply.
					mRemote.transact(Stub.TRANSACTION_isUsbPrintingSupport, _data,
							_reply, 0);
					// Rethrows, here in the caller, any exception the other side wrote in place of
					// the no-exception marker. Only after that is the result read.
					_reply.readException();
					// Any nonzero int counts as true, not just 1.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int print(int handle, com.sec.android.app.mobileprint.service.PrintSettings settings, com.sec.android.app.mobileprint.service.IPrintCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(handle);
					// Writes 1 followed by the settings, or just 0 for null. This is the flag
					// onTransact checks before it reads a PrintSettings.
					if ((settings != null)) {
						_data.writeInt(1);
						settings.writeToParcel(_data,
								0);
					} else {
						_data.writeInt(0);
					}
					// A null callback goes out as a null binder instead of failing on asBinder.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_print, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isSupportedPrinter(int connectType, java.lang.String destination, java.lang.String modelName)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(connectType);
					_data.writeString(destination);
					_data.writeString(modelName);
					mRemote.transact(Stub.TRANSACTION_isSupportedPrinter, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String getVendorName()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getVendorName, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public com.sec.android.app.mobileprint.service.PaperTypeList getReferencePaperTypeList()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				com.sec.android.app.mobileprint.service.PaperTypeList _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getReferencePaperTypeList, _data,
							_reply, 0);
					_reply.readException();
					// Mirrors the flag onTransact writes: 0 means the service returned null, and
					// nothing further is read.
					if ((0 != _reply.readInt())) {
						_result = com.sec.android.app.mobileprint.service.PaperTypeList.CREATOR
								.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public com.sec.android.app.mobileprint.service.PaperSizeList getReferencePaperSizeList()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				com.sec.android.app.mobileprint.service.PaperSizeList _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getReferencePaperSizeList, _data,
							_reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = com.sec.android.app.mobileprint.service.PaperSizeList.CREATOR
								.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int getPrinterStatus(int handle)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(handle);
					mRemote.transact(Stub.TRANSACTION_getPrinterStatus, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void getCapabilities(int handle, com.sec.android.app.mobileprint.service.ICapabilitiesCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(handle);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getCapabilities, _data,
							_reply, 0);
					// There is nothing to read after the marker, but the call still blocks until
					// the other side's method has returned.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getAPILevel()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAPILevel, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int createPrinterInstance(int connectType, java.lang.String destination, java.lang.String modelName)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(connectType);
					_data.writeString(destination);
					_data.writeString(modelName);
					mRemote.transact(Stub.TRANSACTION_createPrinterInstance, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int cancel(int handle, int jobId)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(handle);
					_data.writeInt(jobId);
					mRemote.transact(Stub.TRANSACTION_cancel, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so isUsbPrintingSupport is 1 and
		 * cancel is 11. Both sides look methods up by these numbers, so inserting or reordering
		 * one changes the code that a caller built with the old list sends.
		 */
		static final int TRANSACTION_isUsbPrintingSupport = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_print = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_isSupportedPrinter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getVendorName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getReferencePaperTypeList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getReferencePaperSizeList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getPrinterStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_getCapabilities = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_getAPILevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_createPrinterInstance = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
	}

	public boolean isUsbPrintingSupport()
			throws android.os.RemoteException;

	/**
	 * The example treats the result as a job id: it passes it to cancel and follows the job only
	 * when the id is positive.
	 */
	public int print(int handle, com.sec.android.app.mobileprint.service.PrintSettings settings, com.sec.android.app.mobileprint.service.IPrintCallback callback)
			throws android.os.RemoteException;

	public boolean isSupportedPrinter(int connectType, java.lang.String destination, java.lang.String modelName)
			throws android.os.RemoteException;

	public java.lang.String getVendorName()
			throws android.os.RemoteException;

	public com.sec.android.app.mobileprint.service.PaperTypeList getReferencePaperTypeList()
			throws android.os.RemoteException;

	public com.sec.android.app.mobileprint.service.PaperSizeList getReferencePaperSizeList()
			throws android.os.RemoteException;

	public int getPrinterStatus(int handle)
			throws android.os.RemoteException;

	/**
	 * The answer comes only through the ICapabilitiesCallback passed in, not through a return
	 * value.
	 */
	public void getCapabilities(int handle, com.sec.android.app.mobileprint.service.ICapabilitiesCallback callback)
			throws android.os.RemoteException;

	public int getAPILevel()
			throws android.os.RemoteException;

	/**
	 * The returned int is the handle that the example then passes to getCapabilities,
	 * getPrinterStatus, print and cancel.
	 */
	public int createPrinterInstance(int connectType, java.lang.String destination, java.lang.String modelName)
			throws android.os.RemoteException;

	public int cancel(int handle, int jobId)
			throws android.os.RemoteException;
}
