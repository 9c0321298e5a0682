// Stand-in for Alibaba's Queen beauty SDK: the all-in-one (AIO) beauty interface.
package com.aliyun.android.libqueen.aio;

import android.content.Context;

import com.aliyun.android.libqueen.QueenEngine;

public interface QueenBeautyInterface {
    /** Called with the engine before each processed frame, to write beauty parameters into it. */
    interface BeautyParamsListener {
        void onUpdateParams(QueenEngine engine);
    }

    void init(Context context);

    void setBeautyParams(BeautyParamsListener listener);

    /** Returns the processed texture, or textureId when the frame could not be processed. */
    int onProcessTexture(int textureId, boolean isOES, float[] matrix, int width, int height,
                         int inputAngle, int outAngle, int flipAxis);

    void release();
}
