/*
 * Applies beauty, filter, face-shape and green-matting effects to live-push video using the
 * pusher's video effect SDK plus a local shape pass. Beauty and filter calls map a type to a
 * compose node path and key, then set that key's intensity on the SDK. Each frame goes through
 * huoShanEffectorProcess: the SDK writes into a texture owned by the shape pass, which then draws
 * into the caller's texture and warps it with face landmarks when there are any. Landmarks come
 * from a background face thread fed by a sink on the capturer's track, and arrive through a
 * callback that overwrites faceData, which the render path reads. Face tracking runs only while a
 * thin-face or big-eye grade is non-zero.
 */
package com.zalrevio.yunke.lib_livecore.push.effect.huoshan;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.duowan.vnnlib.VNN;
import com.zalrevio.yunke.lib_livecore.push.effect.BaseEffectManager;
import com.zalrevio.yunke.lib_livecore.push.helper.ApplyFaceHandle;
import com.zalrevio.yunke.lib_livecore.push.ykeffect.YKTextureEffectShape;
import com.ss.avframework.buffer.VideoFrame;
import com.ss.avframework.engine.VideoSink;
import com.ss.avframework.engine.VideoTrack;
import com.ss.avframework.live.VeLivePusher;
import com.ss.avframework.live.VeLivePusherDef;
import com.ss.avframework.live.VeLiveVideoEffectManager;
import com.ss.avframework.live.VeLiveVideoFrame;
import com.ss.avframework.live.filter.video.VeLiveCVEffectMgr;

import org.joor.Reflect;

public class HuoShanEffectManager extends BaseEffectManager {

    public static final String BEAUTY_NODE_STANDARD = "beauty_Android_lite";
    public static final String BEAUTY_NODE_LENGBAI = "beauty_Android_lengbai_lite";
    public static final String FILTER_NODE_COLOR = "palette/color";
    public static final String FILTER_NODE_LIGHT = "palette/light";
    public static final String FILTER_NODE_CONTRAST = "palette/contrast";

    private VeLivePusher mLivePusher;
    private YKTextureEffectShape textureMatting;
    Handler mWorkThreadHandler;
    VideoTrack videoTrack;
    /**
     * Output texture of the shape pass; it stays -1 until the first frame builds the pass.
     */
    private int texture = -1;
    private ApplyFaceHandle applyFaceHandle;
    private VNN.VNN_FaceFrameDataArr faceData;
    private float thinFaceDeltaData = 0.0f;
    private float bigEyeDeltaData = 0.0f;
    /**
     * Width the shape pass was built for; it starts at 0 so the first frame builds the pass, and
     * after that only a width change rebuilds it.
     */
    int width;
    /**
     * Remembered so that a shape pass rebuilt for a new width turns matting back on.
     */
    private boolean isOpenGreenMatting= false;
    /**
     * Runs on the face thread and replaces the latest landmarks; the render path uses whichever
     * array was stored last.
     */
    private final ApplyFaceHandle.FaceCallBack callBack = faceFrameDataArr -> faceData = faceFrameDataArr;

    /**
     * Attached to the capturer's video track while face shaping is on; each frame is queued to the
     * face handler, and the null check drops frames once the handler is released.
     */
    public final VideoSink sink = new VideoSink() {

        @Override
        protected void onFrame(VideoFrame frame) {
            if (null != applyFaceHandle) {
                applyFaceHandle.addTask(frame);
            }
        }

        @Override
        protected void OnDiscardedFrame() {

        }
    };


    public HuoShanEffectManager(Object pusher, Context context) {
        super(pusher, context);

        // Setup is skipped when the inherited message is empty, which is the state the success
        // callback leaves.
        if (!TextUtils.isEmpty(initEffectSDKinitMsg)) {
            if (pusher instanceof VeLivePusher) {

                mLivePusher = (VeLivePusher) pusher;

                effectFactory = HS_EFFECT;

                VeLiveVideoEffectManager veLiveVideoEffectManager = mLivePusher.getVideoEffectManager();

                String licensePath = VeLiveEffectHelper.getLicensePath(VeLiveSDKHelper.LICENSE_NAME);
                String algorithmModelPath = VeLiveEffectHelper.getModelPath();

                // Without the license file the SDK is not enabled and the message keeps its
                // earlier value.
                if (VeLiveSDKHelper.isFileExists(licensePath)) {

                    veLiveVideoEffectManager.setupWithConfig(
                            VeLivePusherDef.VeLiveVideoEffectLicenseConfiguration.create(licensePath));

                    veLiveVideoEffectManager.setAlgorithmModelPath(algorithmModelPath);

                    veLiveVideoEffectManager.setEnable(true, new VeLivePusherDef.VeLiveVideoEffectCallback() {
                        @Override
                        public void onResult(int errorCode, String msg) {

                            // The message stays non-empty until the SDK reports success, so until
                            // then effectControl returns the error text rather than an SDK code.
                            if (errorCode != 0) {

                                initEffectSDKinitMsg = errorCode + ":" + msg;

                                Log.e("VeLiveQuickStartDemo", "initEffectSDK",
                                        new Throwable("initEffectSDK fail:" + errorCode + ": " + msg));

                            } else {

                                initEffectSDKinitMsg = "";
                            }
                        }
                    });
                }

                // Returning here skips the generic error below, which is set only when the pusher
                // is of another type.
                return;
            }

            initEffectSDKinitMsg = "huoshan SDK init error";

        }

    }


    @Override
    public String beautyControl(int beautyType, float value) {
        // Unknown beauty types fall through to the default whitening key.
        Pair<String, String> keyPair = getBeautyKey(beautyType);
        return effectControl(keyPair.first, keyPair.second, value);
    }


    @Override
    public void updateVideoEncoderConfiguration(int resolutionType, int defaultBitrate, int minBitrate, int maxBitrate, int fps) {
//do nothing
    }

    @Override
    public String filterControl(int type, float strength) {
        // Unknown filter types fall through to the light intensity key.
        Pair<String, String> keyPair = getFilterKey(type);
        return effectControl(keyPair.first, keyPair.second, strength);
    }

    @Override
    public void release() {
        // Stops frame delivery, ends the face thread and frees the shape pass.
        closeGetFrameTask();
        synchronized (this) {
            if (null != applyFaceHandle) {
                applyFaceHandle.getLooper().quitSafely();
                applyFaceHandle = null;
            }
        }
        if (null != textureMatting) {
            textureMatting.release();
            textureMatting = null;
        }
    }

    @Override
    public int huoShanEffectorProcess(int texture, int width, int height, float[] matrix, int outTextureId, boolean isOES, VeLiveVideoFrame srcFrame) {
        // Without a pusher there is no effect SDK, so the frame is left as it is.
        if (null == mLivePusher) {
            return 1;
        }
        // A height change at the same width keeps the old pass size. Example: the first 720-wide
        // frame differs from 0, so it builds the pass and gets the texture id that the SDK will
        // write into.
        if (width != this.width) {
            if (null != textureMatting) {
                textureMatting.release();
            }
            this.width = width;
            textureMatting = new YKTextureEffectShape();
            this.texture = textureMatting.init(width, height, true);
            // The grades and the matting flag are applied again because the new pass starts
            // without them.
            textureMatting.thinFaceDeltaData(thinFaceDeltaData);
            textureMatting.setBigEyeDeltaData(bigEyeDeltaData);
            // Face tracking starts here only if a grade is already set.
            if (thinFaceDeltaData != 0 || bigEyeDeltaData != 0) {
                openFaceApplyTask();
            }
            if(isOpenGreenMatting){
                textureMatting.openGreenMatting();
            }

        }

        // The SDK writes into the shape pass's texture rather than the caller's output; the shape
        // pass draws it across below.
        VeLiveVideoFrame effectOutFrame = new VeLiveVideoFrame(width, height, srcFrame.getPts(), this.texture, isOES, null);
        int ret = ((VeLiveCVEffectMgr) mLivePusher.getVideoEffectManager()).onVideoProcess(srcFrame, effectOutFrame);
        // On failure the caller's output texture is not drawn.
        if (ret != 0) {
            Log.w("TAG", "effect process failed");
            return ret;
        }

        // Only the first detected face is warped; flag 1 passes its landmarks, and 0 draws without
        // shaping.
        if (faceData != null && faceData.facesArr.length > 0) {
            textureMatting.render(this.texture, outTextureId, 1, faceData.facesArr[0].faceLandmarks);
        } else {
            textureMatting.render(this.texture, outTextureId, 0, null);
        }
        return ret;
    }


    //开启抠图
    @Override
    public int startMatting() {
        if (null == mLivePusher) {
            return -1;
        }
        // The flag is set even before the pass exists, so the first build turns matting on.
        isOpenGreenMatting = true;
        if(null != textureMatting){
            textureMatting.openGreenMatting();
        }
        return 0;
    }
    //关闭抠图
    @Override
    public void closeMatting() {
        isOpenGreenMatting = false;
        if(null != textureMatting) {
            textureMatting.closeGreenMatting();
        }
    }

    @Override
    public void openCamera(int camera) {
        // The camera id is not used; face tracking is reattached only when a grade is set.
        if (bigEyeDeltaData != 0 || thinFaceDeltaData != 0) {
            openFaceApplyTask();
        }
    }


    //瘦脸  大眼
    @Override
    public int shapeControl(int shapeType, float grade) {
        // Type 0 sets thin face and 2 sets big eye; any other type returns -1 and changes
        // nothing. A grade above 80 turns the FPS filter on, and it is turned off only while the
        // other grade stays below 80.
        if (shapeType == EFFECT_SHAPE_THIN_FACE) {
            thinFaceDeltaData = grade;
            if (null != textureMatting) {
                textureMatting.thinFaceDeltaData(grade);
            }
            // Example: thin 90 turns the filter on; then setting thin 50 while big eye is 85 skips
            // both branches, so the filter stays on.
            if (thinFaceDeltaData > 80 && null != applyFaceHandle) {
                applyFaceHandle.setFPSFilter(true);
            } else if (bigEyeDeltaData < 80) {
                if (null != applyFaceHandle) {
                    applyFaceHandle.setFPSFilter(false);
                }
            }
        } else if (shapeType == EFFECT_SHAPE_BIG_EYE) {
            bigEyeDeltaData = grade;
            if (null != textureMatting) {
                textureMatting.setBigEyeDeltaData(grade);
            }
            if (bigEyeDeltaData > 80 && null != applyFaceHandle) {
                applyFaceHandle.setFPSFilter(true);
            } else if (thinFaceDeltaData < 80) {
                if (null != applyFaceHandle) {
                    applyFaceHandle.setFPSFilter(false);
                }
            }
        } else {
            return -1;
        }

        // When both grades are zero the sink is detached; any non-zero grade makes sure the face
        // thread and sink are in place.
        if (bigEyeDeltaData == 0 && thinFaceDeltaData == 0) {

            closeGetFrameTask();

        } else {
            openFaceApplyTask();

        }
        return 0;
    }

    private void openFaceApplyTask() {
        synchronized (this) {

            // The thread and handler are made once and reused until release quits the looper.
            if (null == applyFaceHandle) {

                HandlerThread handlerThread = new HandlerThread("applyFaceThread");


                handlerThread.start();

                applyFaceHandle = new ApplyFaceHandle(context, handlerThread.getLooper());

                applyFaceHandle.setCallBack(callBack);

                // Starts with the FPS filter on when either grade already exceeds 80.
                applyFaceHandle.setFPSFilter(thinFaceDeltaData > 80 || bigEyeDeltaData > 80);

            }
        }

        // Zip data is turned off for passes 720 wide or less; for wider passes the handler keeps
        // its current setting.
        if (null != textureMatting && textureMatting.getWidth() <= 720) {
            applyFaceHandle.setZipData(false);
        }
        getVideoFrame();
    }

    //关闭形态
    private synchronized void closeGetFrameTask() {

        // Because the grades are zeroed here, release and a later camera open start no face
        // tracking until a grade is set again.
        this.bigEyeDeltaData = 0.0f;
        this.thinFaceDeltaData = 0.0f;
        // When the capturer's work thread is known, removal is posted to it, the same thread that
        // adds the sink.
        if (mWorkThreadHandler != null) {
            mWorkThreadHandler.post(
                    () -> {
                        if (null != videoTrack) {
                            videoTrack.removeVideoSink(sink);
                        }
                    });
        } else {

            if (null != videoTrack) {
                videoTrack.removeVideoSink(sink);
            }

        }
    }

    private synchronized void getVideoFrame() {
        // Released: no more frames are wanted, which also ends the retries below.
        if (null == applyFaceHandle) {
            return;
        }

        // The capturer, its work thread handler and its track are private fields of the pusher,
        // read by reflection on each try.
        Object videoCapturer = Reflect.on(mLivePusher).get("mVideoCapturer");
        mWorkThreadHandler = Reflect.on(videoCapturer).get("mWorkThreadHandler");
        videoTrack = Reflect.on(videoCapturer).get("mVideoTrack");
        if (mWorkThreadHandler != null) {
            mWorkThreadHandler.post(
                    () -> {
                        if (null != videoTrack) {
                            videoTrack.addVideoSink(sink);
                        } else {
                            // The track is not ready yet, so this tries again on the same thread
                            // after 1000 ms.
                            mWorkThreadHandler.postDelayed(() -> getVideoFrame(), 1000);
                        }

                    });
        } else {
            // mWorkThreadHandler 为空时,创建线程获取
            new Thread(() -> {
                try {
                    // Without a handler, a new thread waits 2000 ms and tries again; this repeats
                    // until the handler appears or the face handle is released.
                    Thread.sleep(2000);
                    getVideoFrame();

                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }, "try getVideoFrame").start();
        }
    }

    private boolean needCloseYKEffect() {
        return !isOpenGreenMatting && bigEyeDeltaData == 0 && thinFaceDeltaData == 0;
    }


    private String effectControl(String name, String param, float value) {

        // Node files are looked up by name, and a missing file is reported before the pusher
        // check.
        String path = VeLiveEffectHelper.getBeautyPathByName(name);

        if (!VeLiveSDKHelper.isFileExists(path)) {

            return name + " not find";
        }

        // Without a pusher the constructor's error message is returned.
        if (null == mLivePusher) {
            return initEffectSDKinitMsg;
        }

        // The node is appended on every call, before its intensity is set.
        mLivePusher.getVideoEffectManager().appendComposeNodes(new String[]{path});

        int ret = mLivePusher.getVideoEffectManager().updateComposerNodeIntensity(path, param, value);

        // The SDK result code is returned only after a successful enable; otherwise the stored
        // init message is returned even though the intensity was set.
        if (TextUtils.isEmpty(initEffectSDKinitMsg)) {
            return String.valueOf(ret);
        } else {
            return initEffectSDKinitMsg;
        }
    }

    private Pair<String, String> getFilterKey(int type) {
        switch (type) {
            case EFFECT_FILTER_HUE:
                // Hue is set on the light node, while saturation and temperature share the color
                // node.
                return new Pair<>(FILTER_NODE_LIGHT, "Intensity_Hue");
            case EFFECT_FILTER_SATURATURE:
                return new Pair<>(FILTER_NODE_COLOR, "Intensity_Saturation");
            case EFFECT_FILTER_TEMPERATURE:
                return new Pair<>(FILTER_NODE_COLOR, "Intensity_Temperature");
            case EFFECT_FILTER_CONTRAST:
                return new Pair<>(FILTER_NODE_CONTRAST, "Intensity_Contrast");
            default:
                return new Pair<>(FILTER_NODE_LIGHT, "Intensity_Light");
        }

    }

    private Pair<String, String> getBeautyKey(int type) {
        switch (type) {
            case EFFECT_BEAUTY_SMOOTH:
                return new Pair<>(BEAUTY_NODE_STANDARD, "smooth");
            case EFFECT_BEAUTY_SHARP:
                return new Pair<>(BEAUTY_NODE_STANDARD, "sharp");
            case EFFECT_BEAUTY_CLEAR:
                return new Pair<>(BEAUTY_NODE_STANDARD, "clear");
            default:
                return new Pair<>(BEAUTY_NODE_LENGBAI, "whiten");
        }
    }

}
