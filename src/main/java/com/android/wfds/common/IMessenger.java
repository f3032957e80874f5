/*
 * Declares sending one Message, which may fail with a RemoteException.
 */
package com.android.wfds.common;

import android.os.Message;
import android.os.RemoteException;

public interface IMessenger {
    void send(Message msg) throws RemoteException;
}
