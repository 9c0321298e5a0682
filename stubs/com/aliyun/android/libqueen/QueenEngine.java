// Stand-in for Alibaba's Queen beauty SDK: QueenEngine, a GL beauty engine. The renderer is not rebuilt:
// the engine keeps its textures, enabled beauty types and parameter values. Queen needs the same SDK
// licence as the pusher, which is not granted here, so render() refuses with QUEEN_INVALID_LICENSE and
// the caller keeps its input texture.
package com.aliyun.android.libqueen;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.aliyun.android.libqueen.exception.InitializationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QueenEngine {
    public static final int QUEEN_OK = 0;
    public static final int QUEEN_INVALID_LICENSE = 2;

    private final Set<Integer> enabledTypes = new HashSet<>();
    private final Map<Integer, Float> beautyParams = new HashMap<>();
    private final Map<Integer, Float> faceShapes = new HashMap<>();
    private boolean powerSaving = true;
    private boolean debugLog;
    private int inputTextureId;
    private int inputWidth;
    private int inputHeight;
    private boolean inputOES;
    private int outTextureId;
    private int autoGenOutTextureId;
    private boolean released;

    public QueenEngine(Context context) throws InitializationException {
        if (context == null) {
            throw new InitializationException("context is null");
        }
    }

    public void enableDebugLog() {
        debugLog = true;
    }

    public void setPowerSaving(boolean enable) {
        powerSaving = enable;
    }

    public void setInputTexture(int textureId, int width, int height, boolean isOES) {
        inputTextureId = textureId;
        inputWidth = width;
        inputHeight = height;
        inputOES = isOES;
    }

    public void updateOutTexture(int textureId, int width, int height) {
        updateOutTexture(textureId, width, height, false);
    }

    public void updateOutTexture(int textureId, int width, int height, boolean keepInputDirection) {
        outTextureId = textureId;
    }

    public int getAutoGenOutTextureId() {
        return autoGenOutTextureId;
    }

    /** Creates the engine's own output texture of the input size. */
    public void autoGenOutTexture(boolean isOES) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        autoGenOutTextureId = textures[0];
    }

    public void updateInputTextureBufferAndRunAlg(int inputAngle, int outAngle, int flipAxis, boolean usePreviousFrame) {
    }

    public void enableBeautyType(int type, boolean enable) {
        if (enable) {
            enabledTypes.add(type);
        } else {
            enabledTypes.remove(type);
        }
    }

    public void enableBeautyType(int type, boolean enable, int mode) {
        enableBeautyType(type, enable);
    }

    public void setBeautyParam(int param, float value) {
        beautyParams.put(param, value);
    }

    public void updateFaceShape(int shapeType, float value) {
        faceShapes.put(shapeType, value);
    }

    public int render() {
        if (released) {
            return -1;
        }
        Log.e("QueenEngine", "render refused: SDK licence not granted");
        return QUEEN_INVALID_LICENSE;
    }

    public void release() {
        released = true;
        enabledTypes.clear();
        beautyParams.clear();
        faceShapes.clear();
    }
}
