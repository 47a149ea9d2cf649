/*
 * Robolectric tests for per-context managers and per-key publishers. Each handler registered via
 * listen appends its key and the published text to got, so the final string records which
 * deliveries happened and in what order.
 */
package com.github.brarovo.tunnelshare.share;

import static org.junit.Assert.*;

import android.content.ContextWrapper;

import com.github.brarovo.proxycore.IHandler;
import com.github.brarovo.proxycore.IPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunnelManagerTest {
    private String got = "";
    private ContextWrapper context = new ContextWrapper(null);
    private TunnelManager manager = TunnelManager.getInstance(context);

    private IPublisher listen(String key) {
        manager.setHandler(key, new IHandler.Stub() {
            public void handle(byte[] data) {
                got += key + new String(data);
            }
        });
        return manager.getPublisher(key);
    }

    @Test
    public void oneManagerPerContextUntilRelease() throws Exception {
        IPublisher a = listen("a");
        assertSame(manager, TunnelManager.getInstance(context));
        assertNotSame(manager, TunnelManager.getInstance(new ContextWrapper(null)));
        manager.release();
        // After release, the publisher obtained earlier delivers nothing, so got stays empty.
        a.publish("1".getBytes());
        assertEquals("", got);
        assertNotSame(manager, TunnelManager.getInstance(context));
    }

    @Test
    public void publishReachesItsKeysHandlerOnceSet() throws Exception {
        IPublisher b = manager.getPublisher("b");
        // No handler for b exists yet, so "0" is dropped; listen("b") later reaches this same
        // publisher, giving "a1b2".
        b.publish("0".getBytes());
        listen("b");
        listen("a").publish("1".getBytes());
        b.publish("2".getBytes());
        assertEquals("a1b2", got);
    }

    @Test
    public void clearClosesOneTunnel() throws Exception {
        IPublisher a = listen("a");
        IPublisher b = listen("b");
        manager.clear("a");
        a.publish("1".getBytes());
        b.publish("2".getBytes());
        manager.clear("b");
        assertEquals("b2", got);
        // Once both keys are cleared, the test expects getInstance to return a new manager for the
        // same context.
        assertNotSame(manager, TunnelManager.getInstance(context));
    }
}
