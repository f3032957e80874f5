package com.android.wfds.common.messaging;

import android.os.Message;
import android.os.RemoteException;

/**
 * Interface class of Messenger instance.
 */

public interface IMessenger {

    /**
     * Send message.
     * @param msg the message to send.
     */
    void send(Message msg) throws RemoteException;
}
