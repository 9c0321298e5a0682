// Stand-in for Alibaba's Queen beauty SDK: the all-in-one (AIO) wrapper that owns a QueenEngine.
package com.aliyun.android.libqueen.aio;

import android.content.Context;
import android.util.Log;

import com.aliyun.android.libqueen.QueenEngine;
import com.aliyun.android.libqueen.exception.InitializationException;

public class QueenBeautyWrapper implements QueenBeautyInterface {
    private Context context;
    private QueenEngine engine;
    private BeautyParamsListener paramsListener;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void setBeautyParams(BeautyParamsListener listener) {
        paramsListener = listener;
    }

    @Override
    public int onProcessTexture(int textureId, boolean isOES, float[] matrix, int width, int height,
                                int inputAngle, int outAngle, int flipAxis) {
        if (engine == null) {
            try {
                engine = new QueenEngine(context);
            } catch (InitializationException e) {
                Log.e("QueenBeautyWrapper", "engine init failed", e);
                return textureId;
            }
            engine.autoGenOutTexture(isOES);
        }
        engine.setInputTexture(textureId, width, height, isOES);
        if (paramsListener != null) {
            paramsListener.onUpdateParams(engine);
        }
        engine.updateInputTextureBufferAndRunAlg(inputAngle, outAngle, flipAxis, false);
        // Because this stub's QueenEngine.render never returns QUEEN_OK, giving
        // QUEEN_INVALID_LICENSE or -1 after release, the input textureId always comes back
        // unprocessed, unlike the licensed Queen SDK, which returns the beautified texture.
        return engine.render() == QueenEngine.QUEEN_OK ? engine.getAutoGenOutTextureId() : textureId;
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }
}
