package com.android.wfds.common.messaging;

import android.os.Message;

/**
 * Contains message related data structure and operations.
 */

public abstract class AbstractMessage {
    protected Message mMessage;
    public IMessenger replyTo;

    /**
     * Get a copy of the wrapped message object.
     */
    public Message obtain() {
        // Returns a new pooled Message with the wrapped message's fields copied, leaving mMessage
        // itself untouched.
        return Message.obtain(mMessage);
    }

    /**
     * @return the wrapped message.
     */
    public Message getMessage() {
        return mMessage;
    }
}
