package com.android.wfds.common.messaging;

import android.os.Message;

/**
 * {@link ServiceMessage} containing message object for service call.
 */

public class ServiceMessage extends AbstractMessage {
    /**
     * @param msg message object received by the service.
     */
    public ServiceMessage(Message msg) {
        // msg must be non-null; a null msg.replyTo still gives a wrapper whose send does nothing.
        mMessage = msg;
        /**
         * {@link ServiceMessenger} wrapping the
         * reply messenger of the message.
         */
        replyTo = new ServiceMessenger(mMessage.replyTo);
    }
}
