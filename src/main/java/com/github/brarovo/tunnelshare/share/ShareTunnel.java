/*
 * Forwards each published byte array to the handler currently held; all three methods are
 * synchronized on the instance, so setting or closing never overlaps a delivery.
 */
package com.github.brarovo.tunnelshare.share;

import android.os.RemoteException;

import com.github.brarovo.proxycore.IHandler;
import com.github.brarovo.proxycore.IPublisher;

/**
 * Hands what is published to the handler set now; nothing after close.
 */
class ShareTunnel extends IPublisher.Stub {
    private IHandler mHandler;

    public synchronized void setHandler(IHandler handler) {
        mHandler = handler;
    }

    @Override
    public synchronized void publish(byte[] data) throws RemoteException {
        // With no handler set yet, data is dropped, not queued.
        if (mHandler != null) {
            mHandler.handle(data);
        }
    }

    public synchronized void close() {
        mHandler = null;
    }
}
