package com.android.wfds.common.messaging;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Objects;

/**
 * {@link ServiceMessenger} implements {@link IMessenger}
 * to transfer {@link Message} between services.
 */

public class ServiceMessenger implements IMessenger {
    private Messenger mMessenger;

    /**
     * @param messenger {@link Messenger} instance inside system service.
     * Create pure service messenger
     * wrapping {@link Messenger} instance.
     */
    public ServiceMessenger(Messenger messenger) {
        mMessenger = messenger;
    }

    @Override
    public void send(Message msg) throws RemoteException {
        // Without an underlying messenger, the message is silently dropped instead of an exception
        // being thrown.
        if (mMessenger != null) {
            mMessenger.send(msg);
        }
    }

    public Messenger getMessenger() {
        return mMessenger;
    }

    /**
     * @param obj to compare with.
     * @return whether equals to obj.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares by the wrapped Messenger; anything but a ServiceMessenger is not equal.
        return obj instanceof ServiceMessenger && Objects.equals(((ServiceMessenger) obj).getMessenger(), mMessenger);
    }

}
