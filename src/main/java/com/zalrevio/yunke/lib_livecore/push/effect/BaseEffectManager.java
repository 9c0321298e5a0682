/*
 * Defines the integer codes for beauty, filter, face-shape and vendor options, and the shared flow
 * a concrete effect manager plugs into. effectControl uses a group type to route an option code to
 * the subclass's beautyControl or filterControl. effectorProcess uses effectFactory to route each
 * video texture to the Ali or HuoShan processing hook. Subclasses supply the control, matting,
 * release and encoder methods, and they set effectFactory to choose which hook runs. The base
 * keeps only the Context given at construction.
 */
package com.zalrevio.yunke.lib_livecore.push.effect;

import android.content.Context;
import android.util.Log;

import com.ss.avframework.live.VeLiveVideoFrame;

public abstract class BaseEffectManager {

    //人脸特效
    public static final int TYPE_EFFECT_BEAUTY = 0;
    //滤镜
    public static final int TYPE_EFFECT_FILTER = 1;

    //美颜
    /**
     * 美白
     */
    public static final int EFFECT_BEAUTY_WHITE = 0;
    /**
     * 磨皮
     */
    public static final int EFFECT_BEAUTY_SMOOTH = 1;
    /**
     * 锐化
     */
    public static final int EFFECT_BEAUTY_SHARP = 2;
    /**
     * 清晰
     */
    public static final int EFFECT_BEAUTY_CLEAR = 3;
    /**
     * 肤色
     */
    public static final int EFFECT_BEAUTY_SKIN_RED = 4;
    /**
     * 亮眼
     */
    public static final int EFFECT_BEAUTY_BRIGHT_EYE = 5;
    /**
     * 亮牙
     */
    public static final int EFFECT_BEAUTY_BRIGHT_FACE = 6;
    /**
     * 腮红
     */
    public static final int EFFECT_BEAUTY_BLUSH = 7;
    /**
     * 法令纹
     */
    public static final int EFFECT_BEAUTY_NASOLABIAL_FOLDS = 8;
    /**
     * 口红
     */
    public static final int EFFECT_BEAUTY_LIPSTICK = 9;
    /**
     * 唇彩颜色
     */
    public static final int EFFECT_BEAUTY_LIPSTICK_COLOR = 10;
    /**
     * 唇彩光泽
     */
    public static final int EFFECT_BEAUTY_LIPSTICK_GLOSS = 11;
    /**
     * 唇彩高光
     */
    public static final int EFFECT_BEAUTY_LIPSTICK_BRIGHT = 12;
    /**
     * 祛眼袋
     */
    public static final int EFFECT_BEAUTY_POUCH = 13;
    /**
     * 白牙
     */
    public static final int EFFECT_BEAUTY_WHITE_TEETH = 14;
    /**
     * 祛皱
     */
    public static final int EFFECT_BEAUTY_WRINKLES = 15;
    /**
     * 脖子
     */
    public static final int EFFECT_BEAUTY_NECK = 16;
    /**
     * 前额
     */
    public static final int EFFECT_BEAUTY_FOREHEAD = 17;
    /**
     * 马赛克
     */
    public static final int EFFECT_BEAUTY_MOSAICING = 18;


    //Filter 滤镜
    /**
     * 亮度
     */
    public static final int EFFECT_FILTER_LIGHT = 0;
    /**
     * 色相
     */
    public static final int EFFECT_FILTER_HUE = 1;
    /**
     * 色彩
     */
    public static final int EFFECT_FILTER_SATURATURE = 2;
    /**
     * 色温
     */
    public static final int EFFECT_FILTER_TEMPERATURE = 3;
    /**
     * 对比度
     */
    public static final int EFFECT_FILTER_CONTRAST = 4;


    //脸型
    /**
     * 瘦脸
     */
    public static final int EFFECT_SHAPE_THIN_FACE = 0;
    /**
     * 削脸
     */
    public static final int EFFECT_SHAPE_CUT_FACE = 1;
    /**
     * 大眼
     */
    public static final int EFFECT_SHAPE_BIG_EYE = 2;
    /**
     * 瘦鼻翼
     */
    public static final int EFFECT_SHAPE_CUT_CHEEK = 3;
    /**
     * 额头
     */
    public static final int EFFECT_SHAPE_LONG_FACE = 4;
    /**
     * 下巴
     */
    public static final int EFFECT_SHAPE_LOWER_JAW = 5;
    /**
     * 鼻梁
     */
    public static final int EFFECT_SHAPE_HIGHER_JAW = 6;
    /**
     * 瘦脸型
     */
    public static final int EFFECT_SHAPE_THIN_JAW = 7;
    /**
     * 瘦下颌
     */
    public static final int EFFECT_SHAPE_THIN_MANDIBLE = 8;
    /**
     * 开内眼角
     */
    public static final int EFFECT_SHAPE_EYE_ANGLE1 = 9;
    /**
     * 开眼角
     */
    public static final int EFFECT_SHAPE_CANTHUS = 10;
    public static final int EFFECT_SHAPE_CANTHUS1 = 11;
    /**
     * 内眼角
     */
    public static final int EFFECT_SHAPE_EYE_ANGLE2 = 12;
    /**
     * 外眼
     */
    public static final int EFFECT_SHAPE_EYE_TD_ANGLE = 13;
    /**
     * 瘦鼻
     */
    public static final int EFFECT_SHAPE_THIN_NOSE = 14;
    /**
     * 鼻翼
     */
    public static final int EFFECT_SHAPE_NOSE_WING = 15;
    /**
     * 鼻头高度
     */
    public static final int EFFECT_SHAPE_NASAL_HEIGHT = 16;
    /**
     * 鼻子高度
     */
    public static final int EFFECT_SHAPE_NOSE_TIP_HEIGHT = 17;
    /**
     * 嘴型宽度
     */
    public static final int EFFECT_SHAPE_MOUTH_WIDTH = 18;
    /**
     * 嘴型大小
     */
    public static final int EFFECT_SHAPE_MOUTH_SIZE = 19;
    /**
     * 嘴形
     */
    public static final int EFFECT_SHAPE_MOUTH_HEIGHT = 20;
    /**
     * 人中
     */
    public static final int EFFECT_SHAPE_PHIL_TRUM = 21;
    /**
     * 发际线
     */
    public static final int EFFECT_SHAPE_HAIR_LINE = 22;
    /**
     * 小鼻
     */
    public static final int EFFECT_SHAPE_SMAIL = 23;


    public static final int EFFECT_HANDLE = 0;
    public static final int EFFECT_NO_HANDLE = 1;

    //特效厂商
    /**
     * 火山
     */
    public static final int HS_EFFECT = 0;
    /**
     * 云课
     */
    public static final int YUNKE_EFFECT = 1;
    /**
     * 阿里
     */
    public static final int ALI_EFFECT = 2;

    public boolean isSetEffect = false;

    protected final Context context;
    /**
     * Starts at -1, which matches none of HS_EFFECT, YUNKE_EFFECT or ALI_EFFECT. getFactoryType
     * returns -1 until a subclass assigns a vendor, and until then effectorProcess takes the
     * HuoShan branch.
     */
    protected int effectFactory = -1;
    protected String initEffectSDKinitMsg = "0";


    /**
     * optional is one of the EFFECT_BEAUTY_* codes and value is its strength. effectControl
     * returns the resulting string to its caller unchanged.
     */
    public abstract String beautyControl(int optional, float value);

    /**
     * Takes an EFFECT_SHAPE_* code. effectControl has no shape branch, so callers must call this
     * method directly.
     */
    public abstract int shapeControl(int optional, float value);

    /**
     * optional is one of the EFFECT_FILTER_* codes. Their numbers overlap the beauty codes, so
     * only the type passed to effectControl tells them apart.
     */
    public abstract String filterControl(int optional, float value);

    /**
     * The same optional number means different things in each group. For example, type 0 with
     * optional 0 calls beautyControl(0, v), which is whitening, while type 1 with optional 0 calls
     * filterControl(0, v), which is brightness. Any other type, such as 2, calls neither and
     * returns the fixed error string.
     */
    public String effectControl(int type, int optional, float value){
        if (type == TYPE_EFFECT_BEAUTY) {//美颜
            return beautyControl(optional, value);
        } else if (type == TYPE_EFFECT_FILTER) {//滤镜
            return filterControl(optional, value);
        }
        return "effectType is error";
    }

    /**
     * Only effectFactory == ALI_EFFECT goes to the Ali hook. Every other value, including -1,
     * HS_EFFECT and YUNKE_EFFECT, goes to the HuoShan hook. videoFrame is passed on only on the
     * HuoShan branch, and the result is whatever the chosen hook returns.
     */
    public int effectorProcess(int textureId, int width, int height, float[] matrix, int outTextureId, boolean isOES, VeLiveVideoFrame videoFrame) {
        if (effectFactory == ALI_EFFECT) {
            return aliEffectorProcess(textureId, width, height, matrix, outTextureId, isOES);
        }else {
            return huoShanEffectorProcess(textureId, width, height, matrix, outTextureId, isOES,videoFrame);
        }
    }

    /**
     * The base version only logs and returns 1 without touching textureId. A subclass must
     * override it to process frames for this vendor.
     */
    public int huoShanEffectorProcess(int textureId, int width, int height, float[] matrix, int outTextureId, boolean isOES, VeLiveVideoFrame videoFrame) {
        Log.e("TAG", "huoshan SDK not support");
        return 1;
    }

    /**
     * The base Ali hook, like the HuoShan one, only logs and returns 1. The Ali path never
     * receives the VeLiveVideoFrame.
     */
    public int aliEffectorProcess(int textureId, int width, int height, float[] matrix, int outTextureId, boolean isOES) {
        Log.e("TAG", "ali SDK not support");
        return 1;
    }

    /**
     * Must be implemented by every subclass. closeMatting is its counterpart for stopping matting.
     */
    public abstract int startMatting();

    public abstract void closeMatting();


    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * Only context is kept. pusher is not stored by this class.
     */
    public BaseEffectManager(Object pusher, Context context) {
        this.context = context;
    }

    /**
     * 获取当前特效厂商
     */
    public int getFactoryType() {
        return effectFactory;
    }


    /**
     * Carries an initialization outcome as a success flag plus a message string. No method in this
     * class invokes it.
     */
    public interface EffectStatusCallBack {
        void initResult(boolean isSuccess, String msg);
    }

    /**
     * Empty in the base class, so calling it does nothing unless a subclass overrides it.
     */
    public void openCamera(int cameraId) {

    }

    /**
     * Every subclass must handle these encoder settings: a resolution type, three bitrate bounds
     * and a frame rate.
     */
    public abstract void updateVideoEncoderConfiguration(int resolutionType,int defaultBitrate,int minBitrate,int maxBitrate,int fps);

    /**
     * 设置美颜的默认值
     */
    public void resetEffect() {

    }
}
