/*
 * Keeps one TunnelManager per Android Context in a static map, each holding ShareTunnel objects by
 * string key. setHandler and getPublisher both create a key's tunnel on first use, so either may
 * be called first. clear closes one tunnel, and removing the last one triggers release, which
 * drops this manager from the static map and closes what remains.
 */
package com.github.brarovo.tunnelshare.share;

import android.content.Context;

import com.github.brarovo.proxycore.IHandler;
import com.github.brarovo.proxycore.IPublisher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TunnelManager {
    private Context context;
    private static Map<Context, TunnelManager> mMapManager = new HashMap<>();
    private Map<String, ShareTunnel> mShareTunnels = new HashMap<>();

    private TunnelManager() {
    }

    /**
     * Being static and synchronized, this locks the class, which guards the shared map; release
     * takes the same lock before removing its entry.
     */
    public synchronized static TunnelManager getInstance(Context context) {
        TunnelManager manager = mMapManager.get(context);
        if (manager == null) {
            manager = new TunnelManager();
            manager.context = context;
            mMapManager.put(context, manager);
        }
        return manager;
    }

    public synchronized void setHandler(String key, IHandler handler) {
        ShareTunnel shareTunnel = mShareTunnels.get(key);
        if (shareTunnel == null) {
            shareTunnel = new ShareTunnel();
        }
        mShareTunnels.put(key, shareTunnel);
        shareTunnel.setHandler(handler);
    }

    /**
     * The tunnel itself serves as the binder stub, so a handler set later under the same key
     * reaches this same object.
     */
    public synchronized IPublisher.Stub getPublisher(String key) {
        ShareTunnel shareTunnel = mShareTunnels.get(key);
        if (shareTunnel == null) {
            shareTunnel = new ShareTunnel();
        }
        mShareTunnels.put(key, shareTunnel);
        return shareTunnel;
    }

    public synchronized void clear(String key) {
        ShareTunnel shareTunnel = mShareTunnels.remove(key);
        if (shareTunnel != null) {
            shareTunnel.close();
        }
        // Emptying the map releases the whole manager, so a later getInstance for this context
        // builds a fresh one.
        if (mShareTunnels.size() <= 0) {
            release();
        }
    }

    public synchronized void release() {
        synchronized (TunnelManager.class) { mMapManager.remove(context); }
        Iterator<Map.Entry<String, ShareTunnel>> iterator = mShareTunnels.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().close();
            iterator.remove();
        }
        context = null;
    }
}
