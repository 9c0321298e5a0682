// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): the custom video filter hook, called on the
// pusher's render thread (here: the main looper) while the preview runs.
package com.alivc.component.custom;

public interface AlivcLivePushCustomFilter {
    void customFilterCreate();

    /** Returns the texture to use in place of inputTexture. */
    int customFilterProcess(int inputTexture, int textureWidth, int textureHeight, long extra);

    void customFilterDestroy();
}
