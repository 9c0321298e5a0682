// Stand-in for ByteDance's VeLive pusher SDK: the effect manager behind VeLivePusher.getVideoEffectManager().
// The effect licence check always refuses, so effects are never enabled; the composer nodes and
// intensities asked for are still kept.
package com.ss.avframework.live.filter.video;

import com.ss.avframework.live.VeLivePusherDef;
import com.ss.avframework.live.VeLiveVideoEffectManager;
import com.ss.avframework.live.VeLiveVideoFrame;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VeLiveCVEffectMgr implements VeLiveVideoEffectManager {
    public static final int ERROR_LICENSE = -101;
    public static final int ERROR_NOT_ENABLED = -102;
    public static final int ERROR_NO_NODE = -103;

    private String licensePath;
    private String modelPath;
    private boolean enabled;
    private final Set<String> nodes = ConcurrentHashMap.newKeySet();
    private final Map<String, Float> intensities = new ConcurrentHashMap<>();

    @Override
    public void setupWithConfig(VeLivePusherDef.VeLiveVideoEffectLicenseConfiguration config) {
        licensePath = config == null ? null : config.getLicensePath();
    }

    @Override
    public void setAlgorithmModelPath(String path) {
        modelPath = path;
    }

    @Override
    public void setEnable(boolean enable, VeLivePusherDef.VeLiveVideoEffectCallback callback) {
        if (!enable) {
            enabled = false;
            if (callback != null) callback.onResult(0, "");
            return;
        }
        // The licence check stays in force: no licence is accepted here.
        enabled = false;
        if (callback != null) callback.onResult(ERROR_LICENSE, "effect license check failed: " + licensePath);
    }

    @Override
    public int appendComposeNodes(String[] paths) {
        if (paths != null) for (String p : paths) nodes.add(p);
        return enabled ? 0 : ERROR_NOT_ENABLED;
    }

    @Override
    public int updateComposerNodeIntensity(String node, String key, float value) {
        if (!nodes.contains(node)) return ERROR_NO_NODE;
        intensities.put(node + ":" + key, value);
        return enabled ? 0 : ERROR_NOT_ENABLED;
    }

    /** Runs the effect chain from src into dst; fails while effects are not enabled. */
    public int onVideoProcess(VeLiveVideoFrame src, VeLiveVideoFrame dst) {
        return enabled ? 0 : ERROR_NOT_ENABLED;
    }
}
