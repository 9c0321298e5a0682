// Stand-in for ByteDance's VeLive pusher SDK: the beauty/effect manager of a pusher.
package com.ss.avframework.live;

public interface VeLiveVideoEffectManager {
    void setupWithConfig(VeLivePusherDef.VeLiveVideoEffectLicenseConfiguration config);

    void setAlgorithmModelPath(String path);

    void setEnable(boolean enable, VeLivePusherDef.VeLiveVideoEffectCallback callback);

    int appendComposeNodes(String[] nodes);

    int updateComposerNodeIntensity(String node, String key, float value);
}
