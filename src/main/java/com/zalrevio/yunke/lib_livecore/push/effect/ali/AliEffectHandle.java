package com.zalrevio.yunke.lib_livecore.push.effect.ali;

import android.content.Context;
import android.util.Log;

import com.aliyun.android.libqueen.QueenEngine;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.param.QueenParamProHolder;

public class AliEffectHandle {

    private QueenEngine mQueenEngine;

    /**
     * These defaults are passed on every frame to updateInputTextureBufferAndRunAlg.
     */
    int inputAngle = 180;
    int outAngle = 0;
    int flipAxis = 0;
    boolean isSet = false;


    public void onCreateEffector(Context context) {
        // An engine made by an earlier call is released before it is replaced.
        release();
        try {
            mQueenEngine = new QueenEngine(context);
            mQueenEngine.enableDebugLog();
            Log.e("TAG", "onCreateEffector: " + mQueenEngine);
        } catch (Exception e) {
            Log.e("TAG", "======onCreateEffector: ", e);
            e.printStackTrace();
        }
    }

    /**
     * Releases the engine and its textures; a later onCreateEffector builds a new one.
     */
    public void release() {
        if (mQueenEngine != null) {
            mQueenEngine.release();
            mQueenEngine = null;
        }
        isSet = false;
    }

    public int onDrawWithEffectorProcess(int textureId, int width, int height, float[] matrix, int outTextureId) {
        // Without an engine the input texture is returned unchanged.
        if (mQueenEngine == null) {
            return textureId;
        }
        // This runs before processTextureInner sets isSet. Parameters are therefore written only
        // on the first draw call of each engine.
        if (!isSet) {
            QueenParamProHolder.writeParamToEngineYunkeNeed(mQueenEngine);
        }
        // isOES is always false on this path. outTextureId is used as the output texture id when
        // textures are first bound.
        return processTextureInner(textureId, false, matrix, width, height, inputAngle, outAngle, flipAxis, outTextureId);
    }

    private void setBeautyParams(QueenEngine mQueenEngine) {
        //色调
        mQueenEngine.enableBeautyType(4, true);
        mQueenEngine.setBeautyParam(3, 0.8f);
        //美白
        mQueenEngine.enableBeautyType(0, true);

        mQueenEngine.setBeautyParam(1, 0.82f);
        //锐化
        mQueenEngine.setBeautyParam(2, 0.10f);
        //磨皮
        mQueenEngine.enableBeautyType(1, true);
        //亮眼
        mQueenEngine.setBeautyParam(5, 0.30f);
        //牙齿
        mQueenEngine.setBeautyParam(4, 0.30f);
        //腮红
        mQueenEngine.setBeautyParam(7, 0.20f);
        //法令纹 0.7-1
        mQueenEngine.setBeautyParam(8, 0.50f);
        //口红
        mQueenEngine.setBeautyParam(9, 0.20f);

        //唇彩色度
        mQueenEngine.setBeautyParam(13, 1.0f);
        //唇彩颜色
        mQueenEngine.setBeautyParam(14, 1.0f);


        mQueenEngine.setBeautyParam(10, 0.0f);

        //口红透明度
        mQueenEngine.setBeautyParam(11, 1.0f);

        mQueenEngine.setBeautyParam(12, 0.0f);


        //皱纹
        mQueenEngine.setBeautyParam(15, 0.2f);
        //颈纹
        mQueenEngine.setBeautyParam(16, 0.50f);


        //祛眼袋 0.1-0.2
        mQueenEngine.enableBeautyType(5, true);

        //祛眼袋强度
        mQueenEngine.setBeautyParam(22, 0.20f);
        //祛黑眼圈强度
        mQueenEngine.setBeautyParam(23, 0.20f);
    }

    /**
     * Static, and works on any engine passed in. A null engine returns without change. A
     * non-QueenEngine argument throws ClassCastException at the cast.
     */
    public static void writeParamToEngine(Object engine, boolean write) {
        if (engine == null) {
            return;
        }

        QueenEngine mQueenEngine = (QueenEngine)engine;
        mQueenEngine.enableBeautyType(4, true);
        mQueenEngine.setBeautyParam(3, 0.79f);

        mQueenEngine.setBeautyParam(14, 0.16f);
        //美白
        mQueenEngine.enableBeautyType(0, true, 1);
        // 美白参数
        mQueenEngine.setBeautyParam(1, 0.82f);
        //锐化
        mQueenEngine.setBeautyParam(2, 0.10f);
        //磨皮
        mQueenEngine.enableBeautyType(1, true);
        //亮眼
        mQueenEngine.setBeautyParam(5, 0.90f);
        //牙齿
        mQueenEngine.setBeautyParam(4, 0.80f);


        //开眼角
        mQueenEngine.setBeautyParam(20, 0.43f);

        //眼距
        mQueenEngine.setBeautyParam(21,0.28f);

        //腮红
        mQueenEngine.setBeautyParam(7, 0.20f);
        //法令纹 0.7-1
        mQueenEngine.setBeautyParam(8, 0.46f);

        //祛眼袋 0.1-0.2
        mQueenEngine.setBeautyParam(13, 0.80f);
        //口红
        mQueenEngine.setBeautyParam(9, 0.10f);
    }

    private int processTextureInner(int textureId, boolean isOES, float[] matrix, int width, int height,
                                    int inputAngle, int outAngle, int flipAxis, int outTextureId) {

        // Input and output textures are bound only once. A different textureId, width, height or
        // outTextureId passed on a later frame is not rebound.
        if (!isSet){
            isSet = true;
            //传入输入和输出纹理配置信息
            mQueenEngine.setInputTexture(textureId, width, height, isOES);
            mQueenEngine.updateOutTexture(outTextureId,width, height,false);
            //不设置外部输出纹理 则内部产生
            if (mQueenEngine.getAutoGenOutTextureId() <= 0) {
                mQueenEngine.autoGenOutTexture(isOES);
            }
        }

        // 纹理输入矩阵变换
        mQueenEngine.updateInputTextureBufferAndRunAlg(inputAngle, outAngle, flipAxis, false);
        //执行渲染，失败时返回原纹理
        final int renderResult = mQueenEngine.render();
        // A non-zero render result returns the input texture unchanged, so the caller still gets a
        // frame to show.
        if (renderResult != 0) {
            return textureId;
        }

        return mQueenEngine.getAutoGenOutTextureId();
    }

    public void setSkinWhite(float v) {
        Log.e("TAG", "setSkinWhite() called with: v = [" + v + "]");
        QueenParamProHolder.setSkinWhite(mQueenEngine, v);
    }

    public void setSkinBuffing(float v) {
        Log.e("TAG", "setSkinBuffing() called with: v = [" + v + "]");
        QueenParamProHolder.setSkinBuffing(mQueenEngine, v);
    }

    public void setSkinSharpen(float v) {
        Log.e("TAG", "setSkinSharpen() called with: v = [" + v + "]");
        QueenParamProHolder.setSkinSharpen(mQueenEngine, v);
    }

    public void setThinFace(float v) {
        Log.e("TAG", "setThinFace() called with: v = [" + v + "]");
        // Only thin face is scaled: v = 50 gives 0.5. The other setters pass v unchanged, so
        // callers must give those already in the engine's range.
        QueenParamProHolder.setThinFace(mQueenEngine, v / 100f);
    }

    public void setClean(float v) {

    }
}
