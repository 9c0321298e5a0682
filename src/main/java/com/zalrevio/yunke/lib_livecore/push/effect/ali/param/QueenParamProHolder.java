/*
 * Keeps one static, shared table of Queen beauty values. Each setter only picks a beauty type and
 * a parameter or face-shape index, then calls put. put records the value under the class lock and
 * writes it to the engine if one is given. writeParamToEngineYunkeNeed later replays the whole
 * table into another engine, in the order values were first set. Every engine passed in therefore
 * receives the same values. write is the only place that calls the engine.
 */
package com.zalrevio.yunke.lib_livecore.push.effect.ali.param;

import com.aliyun.android.libqueen.QueenEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the Queen beauty parameters set by the app. Each setter stores its value and, when an engine
 * is given, writes it at once; the engine may be null (not built yet, or owned by the AIO wrapper), and
 * writeParamToEngineYunkeNeed writes every stored value into a new engine. The values outlive engines.
 */
public class QueenParamProHolder {

    // Queen beauty types (enableBeautyType), numbered as in AliEffectHandle.
    private static final int TYPE_SKIN_WHITING = 0;
    private static final int TYPE_SKIN_BUFFING = 1;
    private static final int TYPE_FACE_SHAPE = 2;
    private static final int TYPE_MAKEUP = 3;
    private static final int TYPE_SKIN_RED = 4;
    private static final int TYPE_FACE_BUFFING = 5;
    private static final int TYPE_HSV = 6;
    private static final int TYPE_MOSAICING = 7;

    // The last argument of put is the Queen parameter (setBeautyParam) or, for TYPE_FACE_SHAPE, the face
    // shape (updateFaceShape); parameters are numbered as in AliEffectHandle where it uses them.

    /** type -> (parameter or face shape -> value), in the order first set. */
    private static final Map<Integer, Map<Integer, Float>> PARAMS = new LinkedHashMap<>();

    /**
     * The value is stored before any write, so an engine built later still gets it through the
     * replay. Setting the same type and index again replaces the value but keeps its first place,
     * because LinkedHashMap keeps insertion order on re-put. Example: setLipstick(null, 0.5f)
     * stores PARAMS[3][9] = 0.5 and writes nothing.
     */
    private static synchronized void put(QueenEngine engine, int type, int index, float value) {
        PARAMS.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(index, value);
        if (engine != null) {
            write(engine, type, index, value);
        }
    }

    /**
     * Not synchronized itself; it is reached only from put and writeParamToEngineYunkeNeed, which
     * hold the class lock while the engine is called.
     */
    private static void write(QueenEngine engine, int type, int index, float value) {
        // The type is enabled on every write, so setting any value, even zero, switches that
        // beauty type on. Nothing in this class ever passes false.
        engine.enableBeautyType(type, true);
        // Indices may repeat between types without clashing, because the type picks the call.
        // setThinFace stores index 2 under type 2 and reaches updateFaceShape(2, v), while
        // setSkinSharpen stores index 2 under type 1 and reaches setBeautyParam(2, v).
        if (type == TYPE_FACE_SHAPE) {
            engine.updateFaceShape(index, value);
        } else {
            engine.setBeautyParam(index, value);
        }
    }

    /** Writes every value set so far into the engine; a null engine is skipped. */
    public static synchronized void writeParamToEngineYunkeNeed(QueenEngine engine) {
        if (engine == null) {
            return;
        }
        // Types replay in the order each was first set, and within a type in first-set order too.
        // The class lock keeps any setter from changing PARAMS during the replay.
        for (Map.Entry<Integer, Map<Integer, Float>> type : PARAMS.entrySet()) {
            for (Map.Entry<Integer, Float> param : type.getValue().entrySet()) {
                write(engine, type.getKey(), param.getKey(), param.getValue());
            }
        }
    }

    /**
     * Several setters share one type. For example, setSkinBuffing and setSkinSharpen both enable
     * TYPE_SKIN_BUFFING and then set parameters 0 and 2 on it.
     */
    public static void setSkinWhite(QueenEngine engine, float v) { put(engine, TYPE_SKIN_WHITING, 1, v); }
    public static void setSkinBuffing(QueenEngine engine, float v) { put(engine, TYPE_SKIN_BUFFING, 0, v); }
    public static void setSkinSharpen(QueenEngine engine, float v) { put(engine, TYPE_SKIN_BUFFING, 2, v); }
    public static void setSkinRed(QueenEngine engine, float v) { put(engine, TYPE_SKIN_RED, 3, v); }
    public static void setBrightenEye(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 5, v); }
    public static void setBrightenFace(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 6, v); }
    public static void setBlush(QueenEngine engine, float v) { put(engine, TYPE_MAKEUP, 7, v); }
    public static void setNasolabialFolds(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 8, v); }
    public static void setLipstick(QueenEngine engine, float v) { put(engine, TYPE_MAKEUP, 9, v); }
    public static void setLipstickColor(QueenEngine engine, float v) { put(engine, TYPE_MAKEUP, 14, v); }
    public static void setLipstickGloss(QueenEngine engine, float v) { put(engine, TYPE_MAKEUP, 10, v); }
    public static void setLipstickBrightness(QueenEngine engine, float v) { put(engine, TYPE_MAKEUP, 12, v); }
    public static void setFaceBuffingPouchParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 22, v); }
    public static void setFaceBuffingWhiteTeeth(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 4, v); }
    public static void setFaceBuffingWrinklesParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 15, v); }
    public static void setFaceBuffingNeck(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 16, v); }
    public static void setFaceBuffingForehead(QueenEngine engine, float v) { put(engine, TYPE_FACE_BUFFING, 17, v); }
    public static void setMosaicingSizeParam(QueenEngine engine, float v) { put(engine, TYPE_MOSAICING, 18, v); }
    public static void setHSVSaturation(QueenEngine engine, float v) { put(engine, TYPE_HSV, 24, v); }
    /**
     * Like every setter above, setting either HSV value also enables TYPE_HSV on the engine.
     */
    public static void setHSVContrast(QueenEngine engine, float v) { put(engine, TYPE_HSV, 25, v); }

    /**
     * Face-shape setters all store under TYPE_FACE_SHAPE, keyed by face-shape number. They run
     * from 0 to 23 here and reach updateFaceShape rather than setBeautyParam.
     */
    public static void setThinFace(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 2, v); }
    public static void setCutFaceParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 1, v); }
    public static void setCutCheekParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 0, v); }
    public static void setBigEye(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 8, v); }
    public static void setLongFaceParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 3, v); }
    public static void setLowerJawParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 4, v); }
    public static void setHigherJawParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 5, v); }
    public static void setThinJawParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 6, v); }
    public static void setThinMandibleParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 7, v); }
    public static void setEyeAngle1Param(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 9, v); }
    public static void setCanthusParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 10, v); }
    public static void setCanthus1Param(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 11, v); }
    public static void setEyeAngle2Param(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 12, v); }
    public static void setEyeTDAngleParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 13, v); }
    public static void setThinNoseParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 14, v); }
    public static void setNosewingParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 15, v); }
    public static void setNasalHeightParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 16, v); }
    public static void setNoseTipHeightParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 17, v); }
    public static void setMouthWidthParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 18, v); }
    public static void setMouthSizeParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 19, v); }
    public static void setMouthHighParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 20, v); }
    public static void setPhiltrumParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 21, v); }
    public static void setHairLineParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 22, v); }
    public static void setSmailParam(QueenEngine engine, float v) { put(engine, TYPE_FACE_SHAPE, 23, v); }
}
