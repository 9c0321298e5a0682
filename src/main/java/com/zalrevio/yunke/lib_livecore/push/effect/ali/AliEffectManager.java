/*
 * Applies beauty, filter, face-shape and green-screen effects to camera textures through two
 * engine paths: a wrapper that processes a texture in place when no output texture is given, and a
 * hand-driven QueenEngine that renders into a caller-supplied output texture. aliEffectorProcess
 * picks the path per frame; the engine path rebuilds the engine whenever the frame size differs
 * from the stored width and height, and writes the saved parameters into the new engine. The field
 * width doubles as a control value: zero forces a rebuild on the next frame, and FINISH_CODE marks
 * the manager as released so it is never rebuilt. mLock orders frame processing against matting
 * toggles, rebuild requests and release, and delayed rebuilds are scheduled on other executors.
 */
package com.zalrevio.yunke.lib_livecore.push.effect.ali;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.aliyun.android.libqueen.QueenEngine;
import com.aliyun.android.libqueen.aio.QueenBeautyInterface;
import com.aliyun.android.libqueen.aio.QueenBeautyWrapper;
import com.aliyun.android.libqueen.exception.InitializationException;
import com.aliyun.android.libqueen.helper.ExecutorHelper;
import com.zalrevio.yunke.lib_livecore.push.effect.BaseEffectManager;
import com.zalrevio.yunke.lib_livecore.push.effect.ali.param.QueenParamProHolder;
import com.zalrevio.yunke.lib_livecore.push.greenscreen.TextureGreenMatting;
import com.zalrevio.yunke.lib_livecore.push.helper.MainThreadExecutor;

public class AliEffectManager extends BaseEffectManager {
    /**
     * Sentinel written into width by release; once set, frames return -1 and rebuildOnNextFrame
     * leaves width alone, so the engine is never recreated.
     */
    private static final int FINISH_CODE = -100;
    private QueenEngine mQueenEngine;
    private QueenBeautyInterface mBeautyImpl;
    TextureGreenMatting textureMatting;
    int init;
    /**
     * Engine input width, or 0 to force a rebuild, or FINISH_CODE after release; volatile because
     * shapeControl reads it without holding mLock.
     */
    volatile int width;
    int height;
    /**
     * Makes the delayed rebuild in openCamera happen at most once per manager instance.
     */
    boolean hasSet = false;
    /**
     * Orientation values sent to both processing paths; this class never changes them.
     */
    int inputAngle = 180;
    int outAngle = 0;
    int flipAxis = 0;
    /**
     * Read on every engine-path frame and changed only under mLock by startMatting and
     * closeMatting.
     */
    volatile boolean isOpenGreenMatting = false;

    /**
     * Last valid size seen on the wrapper path; zero until the first frame with positive width and
     * height.
     */
    private int mLastTextureWidth = 0;
    private int mLastTextureHeight = 0;
    /**
     * Held for a whole engine-path frame so release or a rebuild request cannot take effect
     * partway through one.
     */
    private final Object mLock = new Object();

    public AliEffectManager(Object pusher, Context context) {
        super(pusher, context);
        effectFactory = ALI_EFFECT;
    }

    /**
     * Wrapper results are returned unchanged, while the engine path is reduced to 0 for success
     * and 1 for any negative result, such as a failed init or a released manager.
     */
    @Override
    public int aliEffectorProcess(int textureId, int textureWidth, int textureHeight,
                                  float[] textureMatrix, int outTextureId, boolean isOESTexture) {
        // 若outTextureId为-1输出纹理为空则使用AIO_API，
        // 若outTextureId大于0则使用低阶API手动渲染输出到指定纹理
        if (outTextureId == -1) {
            return onTextureInputByAIO(textureId, textureWidth, textureHeight);
        } else {
            int ret = processTextureInner(textureId, isOESTexture, textureMatrix,
                    textureWidth, textureHeight, inputAngle, outAngle, flipAxis, outTextureId);
            if (ret < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns -1 when released or when the engine cannot be created, the negative render result if
     * non-matting rendering fails, and 0 otherwise; the matting branch returns 0 whatever render
     * gives.
     */
    private int processTextureInner(int textureId, boolean isOESTexture, float[] textureMatrix,
                                    int textureWidth, int textureHeight,
                                    int cameraAngle, int inputRotate, int flipAxis, int outTextureId) {
        synchronized (mLock) {
            boolean isSizeChange = false;
            // A frame whose width or height differs from the engine's rebuilds the engine.
            if (width != textureWidth || height != textureHeight) {
                // A released manager reports failure instead of building a new engine.
                if (width == FINISH_CODE) {
                    return -1;
                }
                // The old engine is released before a new one is made, so only one engine exists
                // at a time.
                if (mQueenEngine != null) {
                    mQueenEngine.release();
                    mQueenEngine = null;
                }
                try {
                    // 美颜初始化
                    mQueenEngine = new QueenEngine(context);
                    // 关闭省电模式
                    mQueenEngine.setPowerSaving(false);
                    // 设置美颜输入纹理的参数
                    mQueenEngine.setInputTexture(textureId, textureWidth, textureHeight, isOESTexture);
                } catch (InitializationException e) {
                    Log.e("TAG", "Queen init error:", e);
                    return -1;
                }
                // Size is stored only after init succeeds, so after an InitializationException the
                // next frame still mismatches and tries again.
                width = textureWidth;
                height = textureHeight;
                // Clearing the flag makes the block below write every saved parameter into the
                // fresh engine exactly once.
                isSetEffect = false;
                isSizeChange = true;
            }
            if (!isSetEffect) {
                isSetEffect = true;
                QueenParamProHolder.writeParamToEngineYunkeNeed(mQueenEngine);
            }
            int ret;
            if (isOpenGreenMatting) {
                mQueenEngine.updateInputTextureBufferAndRunAlg(cameraAngle, inputRotate, flipAxis, false);

                ret = mQueenEngine.render();
                // The matting renderer is created only alongside a rebuilt engine; startMatting
                // forces a rebuild so this branch runs on the first matting frame.
                if (isSizeChange) {
                    if (textureMatting != null) {
                        textureMatting.release();
                    }
                    textureMatting = new TextureGreenMatting();
                    init = textureMatting.init(textureWidth, textureHeight);
                    if (mQueenEngine.getAutoGenOutTextureId() <= 0) {
                        mQueenEngine.autoGenOutTexture(isOESTexture);
                    }
                }
                // When render returns nonzero, the untouched input texture is matted instead of
                // the engine output.
                if (ret != 0) {
                    textureMatting.renderGreenMatting(textureId, outTextureId);
                } else {
                    textureMatting.renderGreenMatting(mQueenEngine.getAutoGenOutTextureId(), outTextureId);
                }
            } else {
                // Without matting, the engine renders straight into the caller's output texture at
                // the frame size.
                mQueenEngine.updateOutTexture(outTextureId, textureWidth, textureHeight);
                mQueenEngine.updateInputTextureBufferAndRunAlg(cameraAngle, inputRotate, flipAxis, false);
                ret = mQueenEngine.render();
                if (ret < 0) {
                    Log.e("TAG", "processTextureInner() called with: result = " + ret);
                    return ret;
                }
                // Blocks until GL has finished writing outTextureId, so the caller reads a
                // complete frame.
                GLES20.glFinish();
            }
            return 0;
        }
    }

    /**
     * 使用AIO API处理输入纹理，纹理尺寸变化时重新初始化
     */
    public int onTextureInputByAIO(int textureId, int textureWidth, int textureHeight) {
        // The wrapper is created lazily on the first wrapper-path frame.
        if (mBeautyImpl == null) {
            initAIO();
        }

        //内部自动判断处理
        handleTextureSizeChange(textureWidth, textureHeight);

        // Input is treated as a non-OES texture with no transform matrix, rotated by inputAngle
        // and outAngle and flipped by flipAxis.
        return mBeautyImpl.onProcessTexture(textureId,
                false, null,
                textureWidth, textureHeight,
                inputAngle, outAngle, flipAxis);
    }

    /***
     * 初始化AIO API美颜实例
     */
    public void initAIO() {
        // Does nothing when a wrapper already exists, so repeated calls do not create a second
        // one.
        if (mBeautyImpl == null) {
            mBeautyImpl = new QueenBeautyWrapper();
            mBeautyImpl.init(context);
            // The callback writes the saved parameters into the wrapper's engine only while
            // isSetEffect is true, then clears it, so each request is written once.
            mBeautyImpl.setBeautyParams(engine -> {
                if (!isSetEffect) {
                    return;
                }
                isSetEffect = false;
                QueenParamProHolder.writeParamToEngineYunkeNeed(engine);
            });
        }
    }

    private void handleTextureSizeChange(int width, int height) {
        // Non-positive sizes are ignored and leave the stored size unchanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (mLastTextureWidth == width && mLastTextureHeight == height) {
            return;
        }
        // The first valid size is only recorded; a later, different size, for example 720x1280
        // then 1080x1920, releases and recreates the wrapper.
        if (mLastTextureWidth > 0 && mLastTextureHeight > 0) {
            if (mBeautyImpl != null) {
                Log.e("AliPushManager", "handleTextureSizeChange() 重新初始化特效  new: " + width + ",old:" + mLastTextureWidth);
                mBeautyImpl.release();
                mBeautyImpl = null;
                // Setting the flag before re-init makes the new wrapper's parameter callback write
                // the saved parameters once.
                isSetEffect = true;
                initAIO();//re-init
            }
        }
        mLastTextureWidth = width;
        mLastTextureHeight = height;
    }

    // 提供美颜参数调节接口
    @Override
    public String beautyControl(int beautyType, float value) {
        // Marks parameters as changed; the wrapper callback uses this flag to decide whether to
        // write them again.
        if (!isSetEffect) {
            isSetEffect = true;
        }
        // Each type writes one parameter on the current engine; CLEAR and unlisted types change
        // nothing, and the result is always an empty string.
        switch (beautyType) {
            case EFFECT_BEAUTY_WHITE:
                QueenParamProHolder.setSkinWhite(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_SMOOTH:
                QueenParamProHolder.setSkinBuffing(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_SHARP:
                QueenParamProHolder.setSkinSharpen(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_CLEAR:
                break;
            case EFFECT_BEAUTY_SKIN_RED:
                QueenParamProHolder.setSkinRed(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_BRIGHT_EYE:
                QueenParamProHolder.setBrightenEye(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_BRIGHT_FACE:
                QueenParamProHolder.setBrightenFace(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_BLUSH:
                QueenParamProHolder.setBlush(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_NASOLABIAL_FOLDS:
                QueenParamProHolder.setNasolabialFolds(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_LIPSTICK:
                QueenParamProHolder.setLipstick(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_LIPSTICK_COLOR:
                QueenParamProHolder.setLipstickColor(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_LIPSTICK_GLOSS:
                QueenParamProHolder.setLipstickGloss(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_LIPSTICK_BRIGHT:
                QueenParamProHolder.setLipstickBrightness(mQueenEngine, value);
                break;

            case EFFECT_BEAUTY_POUCH:
                QueenParamProHolder.setFaceBuffingPouchParam(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_WHITE_TEETH:
                QueenParamProHolder.setFaceBuffingWhiteTeeth(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_WRINKLES:
                QueenParamProHolder.setFaceBuffingWrinklesParam(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_NECK:
                QueenParamProHolder.setFaceBuffingNeck(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_FOREHEAD:
                QueenParamProHolder.setFaceBuffingForehead(mQueenEngine, value);
                break;
            case EFFECT_BEAUTY_MOSAICING:
                QueenParamProHolder.setMosaicingSizeParam(mQueenEngine, value);
                break;
        }
        return "";
    }

    @Override
    public String filterControl(int filterType, float value) {
        if (!isSetEffect) {
            isSetEffect = true;
        }
        // Only saturation and contrast are handled; other filter types are ignored.
        switch (filterType) {
            case EFFECT_FILTER_SATURATURE:
                QueenParamProHolder.setHSVSaturation(mQueenEngine, value);
                break;
            case EFFECT_FILTER_CONTRAST:
                QueenParamProHolder.setHSVContrast(mQueenEngine, value);
                break;
        }
        return "";
    }

    @Override
    public int shapeControl(int shapeType, float value) {
        // Returns without touching parameters or the flag when no engine exists or the manager has
        // been released.
        if (mQueenEngine == null || width == FINISH_CODE)
            return 0;
        if (!isSetEffect) {
            isSetEffect = true;
        }
        switch (shapeType) {
            //脸
            case EFFECT_SHAPE_THIN_FACE:
                QueenParamProHolder.setThinFace(mQueenEngine, value);
                break;
            // Cut-face writes the same value to both the cut-face and cut-cheek parameters.
            case EFFECT_SHAPE_CUT_FACE:
                QueenParamProHolder.setCutFaceParam(mQueenEngine, value);
                QueenParamProHolder.setCutCheekParam(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_BIG_EYE:
                QueenParamProHolder.setBigEye(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_CUT_CHEEK:
                QueenParamProHolder.setCutCheekParam(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_LONG_FACE:
                QueenParamProHolder.setLongFaceParam(mQueenEngine, value);
                break;
            // Cases marked fall through also run the next case; here lower jaw also writes the
            // higher-jaw parameter with the same value.
            case EFFECT_SHAPE_LOWER_JAW:
                QueenParamProHolder.setLowerJawParam(mQueenEngine, value);
                // fall through
            case EFFECT_SHAPE_HIGHER_JAW:
                QueenParamProHolder.setHigherJawParam(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_THIN_JAW:
                QueenParamProHolder.setThinJawParam(mQueenEngine, value);
                break;
            // Thin-mandible falls into the eye section and also writes eye angle 1.
            case EFFECT_SHAPE_THIN_MANDIBLE:
                QueenParamProHolder.setThinMandibleParam(mQueenEngine, value);
                // fall through

            //眼
            case EFFECT_SHAPE_EYE_ANGLE1:
                QueenParamProHolder.setEyeAngle1Param(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_CANTHUS:
                QueenParamProHolder.setCanthusParam(mQueenEngine, value);
                break;
            // Canthus1 also writes eye angle 2.
            case EFFECT_SHAPE_CANTHUS1:
                QueenParamProHolder.setCanthus1Param(mQueenEngine, value);
                // fall through
            case EFFECT_SHAPE_EYE_ANGLE2:
                QueenParamProHolder.setEyeAngle2Param(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_EYE_TD_ANGLE:
                QueenParamProHolder.setEyeTDAngleParam(mQueenEngine, value);
                break;
            //鼻
            case EFFECT_SHAPE_THIN_NOSE:
                // Thin-nose also writes the nose-wing parameter.
                QueenParamProHolder.setThinNoseParam(mQueenEngine, value);
                // fall through
            case EFFECT_SHAPE_NOSE_WING:
                QueenParamProHolder.setNosewingParam(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_NASAL_HEIGHT:
                QueenParamProHolder.setNasalHeightParam(mQueenEngine, value);
                break;
            // Nose-tip height falls into the mouth section and also writes mouth width.
            case EFFECT_SHAPE_NOSE_TIP_HEIGHT:
                QueenParamProHolder.setNoseTipHeightParam(mQueenEngine, value);
                // fall through

            //嘴
            case EFFECT_SHAPE_MOUTH_WIDTH:
                QueenParamProHolder.setMouthWidthParam(mQueenEngine, value);
                break;
            case EFFECT_SHAPE_MOUTH_SIZE:
                QueenParamProHolder.setMouthSizeParam(mQueenEngine, value);
                break;
            // Mouth height also writes the philtrum parameter.
            case EFFECT_SHAPE_MOUTH_HEIGHT:
                QueenParamProHolder.setMouthHighParam(mQueenEngine, value);
                // fall through
            case EFFECT_SHAPE_PHIL_TRUM:
                QueenParamProHolder.setPhiltrumParam(mQueenEngine, value);
                break;
            //额头
            case EFFECT_SHAPE_HAIR_LINE:
                QueenParamProHolder.setHairLineParam(mQueenEngine, value);
                break;
            //微笑
            case EFFECT_SHAPE_SMAIL:
                QueenParamProHolder.setSmailParam(mQueenEngine, value);
                break;

        }
        return 0;
    }

    @Override
    public int startMatting() {
        synchronized (mLock) {
            // Switching matting on forces an engine rebuild so the next frame creates the matting
            // renderer; if no engine exists yet, the first frame builds both anyway.
            if (!isOpenGreenMatting && mQueenEngine != null) {
                rebuildOnNextFrame();
            }
            isOpenGreenMatting = true;
            return 0;
        }
    }

    @Override
    public void closeMatting() {
        synchronized (mLock) {
            // Acts only when matting is on and an engine exists; in that case the rebuild makes
            // the next frame run the plain path on a fresh engine.
            if (isOpenGreenMatting && mQueenEngine != null) {
                isOpenGreenMatting = false;
                // 置零以便下一帧重新初始化引擎
                rebuildOnNextFrame();
            }
        }
    }

    //释放
    @Override
    public void release() {
        synchronized (mLock) {
            // Set before releasing resources so that frames and rebuild requests made after
            // release are refused.
            width = FINISH_CODE;
            // QueenEngine实例使用完成后注意销毁
            if (mQueenEngine != null) {
                mQueenEngine.release();
            }
            if (mBeautyImpl != null) {
                mBeautyImpl.release();
                mBeautyImpl = null;
            }
            if (textureMatting != null) {
                textureMatting.release();
            }
        }
    }

    @Override
    public void openCamera(int cameraId) {
        super.openCamera(cameraId);
        // On devices whose manufacturer matches the string in isMIUI, one engine rebuild is
        // scheduled on the main-thread executor three seconds after the camera opens.
        if (isMIUI() && !hasSet) {
            hasSet = true;
            Log.e("TAG", "xiaomi need reinit effect");
            MainThreadExecutor.executeDelay(this::rebuildOnNextFrame, 3000L);
        }
    }

    public boolean isMIUI() {
        // The check is case-insensitive, compares Build.MANUFACTURER, and returns false when that
        // value is null.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public void resetEffect() {
        // Requests an engine rebuild two seconds later; the request has no effect once the manager
        // is released.
        MainThreadExecutor.executeDelay(this::rebuildOnNextFrame, 2000L);
    }

    /**
     * Zeroes width so the next frame rebuilds the engine, unless the manager has been released.
     */
    private void rebuildOnNextFrame() {
        synchronized (mLock) {
            // Skipping released managers keeps FINISH_CODE in width, so a delayed request arriving
            // after release cannot bring the engine back.
            if (width != FINISH_CODE) {
                width = 0;
            }
        }
    }

    @Override
    public void updateVideoEncoderConfiguration(int resolutionType, int defaultBitrate, int minBitrate, int maxBitrate, int fps) {
        // A new encoder size requires matting to be rebuilt: it is closed now and reopened 1 s
        // later on the ExecutorHelper thread. The passed values are not used.
        if (isOpenGreenMatting) {
            closeMatting();
            // After closeMatting has rebuilt to the plain path, startMatting sees matting off and
            // requests a second rebuild, so matting resumes on a fresh engine at the new frame
            // size.
            ExecutorHelper.getInstance().submitDelay(this::startMatting, 1000L);
        }
    }
}
