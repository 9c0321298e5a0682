/*
 * Wraps a VeLivePusher for live streaming: startInit builds the pusher, and its error, status,
 * network and statistics callbacks are passed on to the inherited observer as integer codes or
 * JSON. Extra video and audio streams are kept in one shared mix description. Each stream's layout
 * object is also stored in a map keyed by mixer stream id, so updates change it in place and
 * removals find it by identity. Picture streams are loaded with Glide, turned into textures by one
 * TextureMgr per path and sent to the mixer as custom frames. Push state is only whether pushUrl
 * is non-empty: pausePush keeps it, stopPush clears it. startInit has to run before startPush, the
 * mixer calls and the mute or mirror calls, because many of them call mLivePusher without a null
 * check.
 */
package com.zalrevio.yunke.lib_livecore.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.lib_livecore.push.helper.TextureMgr;
import com.ss.avframework.live.VeLiveAudioFrame;
import com.ss.avframework.live.VeLivePusher;
import com.ss.avframework.live.VeLivePusherConfiguration;
import com.ss.avframework.live.VeLivePusherDef;
import com.ss.avframework.live.VeLivePusherObserver;
import com.ss.avframework.live.VeLiveVideoFrame;
import com.ss.avframework.utils.TimeUtils;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HuoShanPushManager extends BasePushManager {

    /**
     * Assigned in startInit. onDestroy releases it but leaves the reference set, so null checks
     * here only guard the time before the first startInit.
     */
    protected VeLivePusher mLivePusher;
    /**
     * The width passed to startInit, or 720/1080 from updateVideoEncoderConfiguration. startPush
     * and stopPush compare it with 720. With width 1080, startPush asks for 1080P and stopPush
     * drops to 720P at 20 fps. With width 720, both leave the resolution at the configuration
     * default.
     */
    private int pushPixel = 1080;

    /**
     * Kept so that startInit and the error-reconnect path can attach the preview later. Its post
     * and postDelayed calls also run work on the view's thread.
     */
    private View renderView;

    /**
     * 火山回调
     */
    private final VeLivePusherObserver pusherObserver = new VeLivePusherObserver() {
        // The error is always passed on first. Only code -7 starts a full rebuild, and that
        // rebuild is skipped when no render view is set, after the shape and matting calls have
        // already run.
        @Override
        public void onError(int code, int subCode, String msg) {
            VeLivePusherObserver.super.onError(code, subCode, msg);
            Log.e("VeLiveQuickStartDemo", "Error" + code + subCode + msg + "  ,currentThread:" + Thread.currentThread().getName());
            if (observer != null) {
                observer.onError(code, subCode, msg);
            }

            //重连逻辑
            if (code == -7) {
                closeMatting();
                shapeControl(0, 0);
                shapeControl(8, 0);
                if (renderView == null)
                    return;
                // Saved before closeCamera, because closeCamera overwrites cameraID with
                // CAMERA_DEFAULT_ID. The delayed task reopens this saved id.
                int camera = cameraID;
                closeVEVideoFrameFilter();
                closeCamera();
                // The rebuild runs 200 ms later on the view's thread. pushUrl is cleared after
                // onDestroy so that isPushing() is false when initPush starts again. The camera
                // that was open before is opened again on the new pusher.
                renderView.postDelayed(() -> {
                    onDestroy();
                    pushUrl = null;
                    initPush(context);
                    // onDestroy has released and nulled baseEffectManager, so effects are set up
                    // again before openCamera, which hands the camera id to the effect manager
                    // only when one exists.
                    initEffect(sdkEffectType, context);
                    openCamera(camera);
                }, 200);
            }

        }

        // Maps the SDK status onto codes 1 to 6, in the order connecting, success, reconnecting,
        // stop, error, disconnected. Any other status is reported as 0.
        @Override
        public void onStatusChange(VeLivePusherDef.VeLivePusherStatus status) {
            VeLivePusherObserver.super.onStatusChange(status);
            if (observer != null) {
                if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnecting) {
                    observer.onStatusChange(1);
                } else if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectSuccess) {
                    observer.onStatusChange(2);
                } else if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusReconnecting) {
                    observer.onStatusChange(3);
                } else if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectStop) {
                    observer.onStatusChange(4);
                } else if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusConnectError) {
                    observer.onStatusChange(5);
                } else if (status == VeLivePusherDef.VeLivePusherStatus.VeLivePushStatusDisconnected) {
                    observer.onStatusChange(6);
                } else {
                    observer.onStatusChange(0);
                }
            }
        }

        // Only Bad, Poor and Good have their own codes. Every other quality is reported as
        // NETWORK_NORMAL.
        @Override
        public void onNetworkQuality(VeLivePusherDef.VeLiveNetworkQuality quality) {
            VeLivePusherObserver.super.onNetworkQuality(quality);
            if (observer != null) {
                if (quality == VeLivePusherDef.VeLiveNetworkQuality.VeLiveNetworkQualityBad) {
                    observer.onNetworkQuality(NETWORK_BAD);
                } else if (quality == VeLivePusherDef.VeLiveNetworkQuality.VeLiveNetworkQualityPoor) {
                    observer.onNetworkQuality(NETWORK_POOR);
                } else if (quality == VeLivePusherDef.VeLiveNetworkQuality.VeLiveNetworkQualityGood) {
                    observer.onNetworkQuality(NETWORK_GOOD);
                } else {
                    observer.onNetworkQuality(NETWORK_NORMAL);
                }
            }
        }
    };

    /**
     * These codes go to observer.onNetworkQuality. Their numbers do not rank quality: BAD (1) is
     * worse than POOR (2), and 0 is the fallback for unmatched qualities.
     */
    public static final int NETWORK_NORMAL = 0;//普通（在线）
    public static final int NETWORK_BAD = 1;//很差
    public static final int NETWORK_POOR = 2;//有点差
    public static final int NETWORK_GOOD = 3;//Good,


    /**
     * 火山统计数返回
     */
    private final VeLivePusherDef.VeLivePusherStatisticsObserver statisticsObserver = new VeLivePusherDef.VeLivePusherStatisticsObserver() {
        // Each report is copied into the plain PusherStatistics class before it is serialized with
        // the inherited gson, so the JSON holds exactly that class's public fields. startInit
        // registers this observer with an argument of 5.
        @Override
        public void onStatistics(VeLivePusherDef.VeLivePusherStatistics pusherStatistics) {
            if (observer != null) {
                observer.onStatistics(gson.toJson(new PusherStatistics(pusherStatistics)));
            }
        }
    };


    /**
     * Created once and reused each time setVEVideoFrameFilter runs. closeVEVideoFrameFilter
     * detaches it from the pusher but keeps this field.
     */
    private VeLivePusherDef.VeLiveVideoFrameFilter mVeLiveVideoFrameFilter;
    /**
     * Mixer stream id mapped to its layout and source bean. The layout is the same instance held
     * in description.mixVideoStreams, so removal by pair.first works by identity. The map is
     * concurrent because startSendFrameTask walks it on an executor thread while other calls
     * change it.
     */
    private final Map<Integer, Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean>> mixerResIdMap = new ConcurrentHashMap<>();
    /**
     * Audio stream id mapped to the layout instance held in description.mixAudioStreams, which is
     * removed from there by identity.
     */
    private final Map<Integer, VeLivePusherDef.VeLiveMixAudioLayout> mixAudioIdMap = new ConcurrentHashMap<>();

    /**
     * Plain snapshot of one SDK statistics report, copied field by field so gson can serialize it.
     */
    public static class PusherStatistics {
        public int encodeWidth;
        public int encodeHeight;

        public int captureWidth;
        public int captureHeight;
        public double captureFps;

        public double encodeFps;
        public double transportFps;
        public int fps;

        public int videoBitrate;
        public double encodeVideoBitrate;
        public double transportVideoBitrate;
        public String codec;

        public int maxVideoBitrate;
        public int minVideoBitrate;

        public PusherStatistics(VeLivePusherDef.VeLivePusherStatistics statistics) {
            encodeWidth = statistics.encodeWidth;
            encodeHeight = statistics.encodeHeight;
            captureWidth = statistics.captureWidth;
            captureHeight = statistics.captureHeight;
            captureFps = statistics.captureFps;
            encodeFps = statistics.encodeFps;
            transportFps = statistics.transportFps;
            fps = statistics.fps;
            videoBitrate = statistics.videoBitrate;
            encodeVideoBitrate = statistics.encodeVideoBitrate;
            transportVideoBitrate = statistics.transportVideoBitrate;
            codec = statistics.codec;
            maxVideoBitrate = statistics.maxVideoBitrate;
            minVideoBitrate = statistics.minVideoBitrate;
        }
    }


    /**
     * The reconnect count is fixed at 3. Capture settings are passed only when width, height and
     * fps are all positive; otherwise the SDK defaults apply. The sample rate, channel and bitrate
     * arguments take no part here. The method always returns 0.
     */
    @Override
    public int startInit(Context context, int width, int height, int fps, int sampleRate, int channel, int defaultBitrate, int minBitrate, int mixBitrate) {
        VeLivePusherConfiguration config = new VeLivePusherConfiguration();
        config.setContext(context);
        //设置重连次数
        config.setReconnectCount(3);
        if (width > 0 && height > 0 && fps > 0) {
            //初始化摄像头配置
            config.setVideoCaptureConfig(initVideoCaptureConfig(width, height, fps));
        }
        mLivePusher = config.build();
        // pushPixel is set even when width is 0 or negative. In that case startPush later keeps
        // the default resolution.
        this.pushPixel = width;
        mLivePusher.setObserver(pusherObserver);
        mLivePusher.setStatisticsObserver(statisticsObserver, 5);
        // The camera opens here only if setRenderView ran earlier. A view set after startInit is
        // attached, but no camera is started for it.
        if (renderView != null) {
            mLivePusher.setRenderView(renderView);
            openCamera();
        }
        setVEVideoFrameFilter();
        return 0;
    }

    /**
     * Does nothing before startInit. Every frame's source texture, size and source OES flag go to
     * the inherited effectorProcess together with the destination texture, and its return value
     * goes back to the SDK.
     */
    protected final void setVEVideoFrameFilter() {
        if (mLivePusher == null) {
            return;
        }
        if (mVeLiveVideoFrameFilter == null) {
            mVeLiveVideoFrameFilter = new VeLivePusherDef.VeLiveVideoFrameFilter() {
                @Override
                public int onVideoProcess(VeLiveVideoFrame src, VeLiveVideoFrame dst) {
                    // The output frame keeps the source size, so effects never rescale.
                    int outWidth = src.getWidth();
                    int outHeight = src.getHeight();
                    return effectorProcess(src.getTextureId(), outWidth, outHeight, null, dst.getTextureId(), src.isOesTextureFrame(), src);
                }
            };
        }

        mLivePusher.setVideoFrameFilter(mVeLiveVideoFrameFilter);

    }

    /**
     * Synchronized on this, the same monitor as startPush, pausePush, stopPush, removeStream and
     * pauseCamera.
     */
    public void closeVEVideoFrameFilter() {
        synchronized (this) {
            if (mLivePusher == null)
                return;
            mLivePusher.setVideoFrameFilter(null);
        }
    }


    /**
     * The view is stored so that a later startInit or a reconnect can use it. It is passed on at
     * once only when a pusher already exists.
     */
    @Override
    public void setRenderView(View view) {
        renderView = view;
        if (mLivePusher != null) {
            mLivePusher.setRenderView(view);
        }
    }

    /**
     * Visibility changes on the view's thread through post. The method returns true as soon as the
     * change is queued, and false when no view has been set. Hiding uses GONE, so the view gives
     * up its layout space.
     */
    @Override
    public boolean setViewVisibility(boolean visibility) {
        if (renderView == null)
            return false;
        renderView.post(() -> {
            renderView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        });
        return true;
    }


    /**
     * 初始化视频采集配置项
     */
    public VeLivePusherDef.VeLiveVideoCaptureConfiguration initVideoCaptureConfig(int width, int height, int fps) {
        VeLivePusherDef.VeLiveVideoCaptureConfiguration veLiveVideoCaptureConfiguration = new VeLivePusherDef.VeLiveVideoCaptureConfiguration();

        veLiveVideoCaptureConfiguration.setWidth(width);
        veLiveVideoCaptureConfiguration.setHeight(height);
        veLiveVideoCaptureConfiguration.setFps(fps);
        return veLiveVideoCaptureConfiguration;
    }

    /**
     * 初始化音频配置
     */
    public VeLivePusherDef.VeLiveAudioCaptureConfiguration initAudioCaptureConfig(int veLiveAudioSampleRate, int veLiveAudioChannel) {
        VeLivePusherDef.VeLiveAudioCaptureConfiguration veLiveAudioCaptureConfiguration = new VeLivePusherDef.VeLiveAudioCaptureConfiguration();
        VeLivePusherDef.VeLiveAudioSampleRate tepRate = VeLivePusherDef.VeLiveAudioSampleRate.fromValue(veLiveAudioSampleRate, VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate44100);
        veLiveAudioCaptureConfiguration.setSampleRate(tepRate);
        VeLivePusherDef.VeLiveAudioChannel tepChannel = VeLivePusherDef.VeLiveAudioChannel.fromValue(veLiveAudioChannel, VeLivePusherDef.VeLiveAudioChannel.VeLiveAudioChannelStereo);
        veLiveAudioCaptureConfiguration.setChannel(tepChannel);
        Log.e("TAG", "initAudioCaptureConfig() " + "called with: veLiveAudioChannel = [" + tepChannel + "], veLiveAudioSampleRate = [" + tepRate + "]");
        return veLiveAudioCaptureConfiguration;
    }


    /**
     * Resumes only after pausePush, while pushUrl is still set. It re-runs the whole startPush
     * with the same URL, so the encoder config, audio capture and picture resend all start again.
     */
    @Override
    public synchronized void recoverPush() {
        Log.e("TAG", "recoverPush() " + "!isPushing() = " + (!isPushing()));
        if (!isPushing()) {
            return;
        }
        startPush(pushUrl);
    }

    /**
     * A new encoder configuration is built on each call with only codec, B-frames and, for wide
     * pushes, resolution set. It replaces whatever updateVideoEncoderConfiguration set before, and
     * it is applied before startPush so the stream begins with it.
     */
    @Override
    public synchronized void startPush(String url) {
        //视频编码配置
        Log.e("TAG", "startPush() called");

        VeLivePusherDef.VeLiveVideoEncoderConfiguration veLiveVideoEncoderConfiguration = new VeLivePusherDef.VeLiveVideoEncoderConfiguration();
        veLiveVideoEncoderConfiguration.setCodec(VeLivePusherDef.VeLiveVideoCodec.VeLiveVideoCodecByteVC1).setEnableBFrame(true);
        // Example: pushPixel 1080 passes the check and gets 1080P. pushPixel 720 fails it and
        // keeps the configuration's default resolution.
        if (pushPixel > 720) {
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution1080P);
        }
        mLivePusher.setVideoEncoderConfiguration(veLiveVideoEncoderConfiguration);
        mLivePusher.startAudioCapture(VeLivePusherDef.VeLiveAudioCaptureType.VeLiveAudioCaptureMicrophone);
        mLivePusher.startPush(url);
        // pushUrl is set only after the SDK call, so isPushing turns true once pushing has been
        // requested.
        pushUrl = url;
        // Picture streams added while not pushing got their callback without a frame being sent.
        // This task sends each of them one frame now.
        startSendFrameTask();
        baseEffectManager.resetEffect();
    }

    /**
     * No-op when not pushing. Audio capture stops before the push itself.
     */
    @Override
    public synchronized void pausePush() {
        Log.e("TAG", "pausePush() called  " + (!isPushing()));
        if (!isPushing()) {
            return;
        }
        Log.e("TAG", "pausePush() called停止音频采集");
        // pushUrl is left untouched, so isPushing() stays true and recoverPush can resume.
        mLivePusher.stopAudioCapture();
        mLivePusher.stopPush();
    }

    /**
     * Order matters. The encoder is downgraded first: 720P at 20 fps when pushPixel is above 720,
     * otherwise an untouched default configuration. Then push and audio stop, extra video and
     * audio streams are removed, and the maps are emptied.
     */
    @Override
    public synchronized void stopPush() {
        Log.e("TAG", "stopPush() called");

        VeLivePusherDef.VeLiveVideoEncoderConfiguration defConfig = new VeLivePusherDef.VeLiveVideoEncoderConfiguration();
        if (pushPixel > 720) {
            defConfig.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution720P)
                    .setFps(20);
        }

        mLivePusher.setVideoEncoderConfiguration(defConfig);

        // Has to run before pushUrl is cleared, or isPushing would be false and pausePush would
        // return without stopping anything.
        pausePush();
        // Removes every non-camera stream from the mixer, the map and the description. Only the
        // camera entry, if one was added, stays in the map.
        removeAllPicStream();
        removeAudioAllStream();
        // Only origin streams are left in the map; their layouts leave the description with them,
        // so the next startPush adds the origin layout once.
        mixerResIdMap.values().forEach(pair -> description.mixVideoStreams.remove(pair.first));
        mixerResIdMap.clear();
        // Texture managers are dropped, and new ones are made on the next picture load.
        textureMgrHashMap.clear();
        pushUrl = null;
    }

    /**
     * Created lazily by the first addStream or addAudio and set to null by onDestroy. Every change
     * is followed by handing the whole object to updateStreamMixDescription.
     */
    private VeLivePusherDef.VeLiveStreamMixDescription description;

    @Override
    public String getPushUrl() {
        return pushUrl;
    }

    @Override
    public boolean isPushing() {
        return !TextUtils.isEmpty(pushUrl);
    }

    /**
     * Requires startInit first. Both mute methods call the pusher directly.
     */
    @Override
    public void setMute(boolean mute) {
        mLivePusher.setMute(mute);
    }

    @Override
    public boolean isMute() {
        return mLivePusher.isMute();
    }

    /**
     * Mirrors only the capture mirror type, and closeMirror turns the same type off.
     */
    @Override
    public void setMirror() {
        mLivePusher.setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType.VeLiveVideoMirrorCapture, true);
    }

    @Override
    public void closeMirror() {
        mLivePusher.setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType.VeLiveVideoMirrorCapture, false);
    }

    /**
     * The camera type reuses the pusher's origin stream id. Every other type gets a new mixer
     * stream. The new layout is appended to the description and applied at once. Adding the camera
     * twice puts two layouts for the same id into the description, and the map keeps only the
     * second one.
     */
    @Override
    public void addStream(MixVideoBean mixVideoBean, ResDownLoadCallback callback) {

        Log.e("TAG", "addStream() called with: mixVideoBean = [" + mixVideoBean + "]");

        int id = 0;
        VeLivePusherDef.VeLiveMixVideoLayout layout = new VeLivePusherDef.VeLiveMixVideoLayout();
        // This branch dereferences mLivePusher with no null check, so the method needs startInit
        // first.
        if (mixVideoBean.type == MixVideoBean.TYPE_CAMERA) {
            //摄像头流
            id = mLivePusher.getMixerManager().getOriginVideoStream();
        } else {
            id = mLivePusher.getMixerManager().addVideoStream();
        }
        //开启本地流的效果参数
        layout.enableAlpha = true;
        layout.streamId = id;
        layout.x = mixVideoBean.x;//originX
        layout.y = mixVideoBean.y;//originY
        layout.width = mixVideoBean.pushWidth;
        layout.height = mixVideoBean.pushHeight;
        layout.zOrder = mixVideoBean.zOrder;
        layout.renderMode = getRenderMode(mixVideoBean.renderMode);
        if (description == null) {
            description = new VeLivePusherDef.VeLiveStreamMixDescription();
        }
        // Appending without a check means every call adds one more layout entry, even for an id
        // that is already laid out.
        description.mixVideoStreams.add(layout);
        mLivePusher.getMixerManager().updateStreamMixDescription(description);

        // The bean object itself is stored. updateStreamPic later changes its path in place.
        mixerResIdMap.put(id, new Pair<>(layout, mixVideoBean));
        // Picture streams call back only after their first frame has been sent or their picture
        // failed to load, or at once when not pushing. All other types call back immediately with
        // an empty message and the stream id.
        if (mixVideoBean.type == MixVideoBean.TYPE_PIC && !TextUtils.isEmpty(mixVideoBean.path))
            sendMixPicFrame(mixVideoBean.path, id, callback);
        else {
            callback.callback(true, "", id);
        }
    }

    /**
     * Returns -1 before startInit. The id it returns is the one to pass to sendAudioFrame and
     * removeAudioStream. Only the volume is set on the layout.
     */
    @Override
    public int addAudio(int volume, boolean isSound) {
        if (mLivePusher == null)
            return -1;
        // isSound true plays locally and pushes. false only pushes.
        VeLivePusherDef.VeLiveAudioMixType type = VeLivePusherDef.VeLiveAudioMixType.VeLiveAudioMixPlayAndPush;
        if (!isSound)
            type = VeLivePusherDef.VeLiveAudioMixType.VeLiveAudioMixPush;
        int audioId = mLivePusher.getMixerManager().addAudioStream(type);
        VeLivePusherDef.VeLiveMixAudioLayout mixAudioLayout = new VeLivePusherDef.VeLiveMixAudioLayout();
        mixAudioLayout.volume = volume;
        if (description == null) {
            description = new VeLivePusherDef.VeLiveStreamMixDescription();
        }
        description.mixAudioStreams.add(mixAudioLayout);
        mLivePusher.getMixerManager().updateStreamMixDescription(description);
        mixAudioIdMap.put(audioId, mixAudioLayout);
        return audioId;
    }

    /**
     * Only 44100, 16000, 32000 and 48000 map exactly. Any other rate, such as 22050, is sent as
     * 8000. A channel count of 1 is mono; any other count, such as 2 or 6, is stereo.
     */
    @Override
    public void sendAudioFrame(int sampleRate, int channelCounts, int streamId, ByteBuffer buffer) {
        VeLivePusherDef.VeLiveAudioSampleRate audioSampleRate = VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate8000;
        if (sampleRate == 44100) {
            audioSampleRate = VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate44100;
        } else if (sampleRate == 16000) {
            audioSampleRate = VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate16000;
        } else if (sampleRate == 32000) {
            audioSampleRate = VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate32000;
        } else if (sampleRate == 48000) {
            audioSampleRate = VeLivePusherDef.VeLiveAudioSampleRate.VeLiveAudioSampleRate48000;
        }
        VeLivePusherDef.VeLiveAudioChannel audioChannel = VeLivePusherDef.VeLiveAudioChannel.VeLiveAudioChannelStereo;
        if (channelCounts == 1) {
            audioChannel = VeLivePusherDef.VeLiveAudioChannel.VeLiveAudioChannelMono;
        }
        // The timestamp is taken when the frame is sent, not from the buffer.
        VeLiveAudioFrame frame = new VeLiveAudioFrame(audioSampleRate, audioChannel, TimeUtils.nanoTime() / 1000, buffer);
        mLivePusher.getMixerManager().sendCustomAudioFrame(frame, streamId);
    }

    /**
     * Returns true whenever a pusher exists, even for an id that was never added. In that case the
     * map lookup gives null, and the description is re-sent unchanged in content.
     */
    @Override
    public boolean removeAudioStream(int streamId) {
        if (mLivePusher == null)
            return false;
        mLivePusher.getMixerManager().removeAudioStream(streamId);
        VeLivePusherDef.VeLiveMixAudioLayout mixAudioLayout = mixAudioIdMap.remove(streamId);
        description.mixAudioStreams.remove(mixAudioLayout);
        mLivePusher.getMixerManager().updateStreamMixDescription(description);
        return true;
    }

    /**
     * Unlike removeAudioStream, this does not re-send the description to the mixer. Before
     * startInit it only empties the map.
     */
    @Override
    public void removeAudioAllStream() {
        if (mLivePusher == null) {
            mixAudioIdMap.clear();
            return;
        }
        // Iterating a ConcurrentHashMap while addAudio runs elsewhere does not throw, but an entry
        // added during the loop may be missed and then cleared.
        for (Map.Entry<Integer, VeLivePusherDef.VeLiveMixAudioLayout> entry : mixAudioIdMap.entrySet()) {
            mLivePusher.getMixerManager().removeAudioStream(entry.getKey());
            description.mixAudioStreams.remove(entry.getValue());
        }
        mixAudioIdMap.clear();
    }

    @Override
    public Object getPusher() {
        return mLivePusher;
    }

    /**
     * Built once and shared by all texture frames sent through sendMixVideoFrame.
     */
    private Matrix matrix;

    /**
     * Returns false before startInit. Caller textures go out with the flag true and the flip
     * matrix, while picture textures elsewhere use false and no matrix.
     */
    @Override
    public boolean sendMixVideoFrame(int width, int height, int textureId, int streamId) {
        if (mLivePusher == null) {
            return false;
        }

        // The matrix flips texture coordinates vertically about the centre. Pre-concatenation
        // applies the last call first: (0.2, 0.1) becomes (-0.3, -0.4), then (-0.3, 0.4), then
        // (0.2, 0.9), so y turns into 1 - y and x is unchanged.
        if (matrix == null) {
            matrix = new Matrix();
            matrix.preTranslate(0.5f, 0.5f);
            matrix.preScale(1f, -1f);
            matrix.preTranslate(-0.5f, -0.5f);
        }
        VeLiveVideoFrame veLiveVideoFrame = new VeLiveVideoFrame(width, height, TimeUtils.nanoTime() / 1000, textureId, true, matrix);
        mLivePusher.getMixerManager().sendCustomVideoFrame(veLiveVideoFrame, streamId);
        return true;
    }

    /**
     * No flip is applied to buffer frames. Their layout is whatever this VeLiveVideoFrame
     * constructor expects.
     */
    @Override
    public boolean sendMixVideoFrame(int width, int height, ByteBuffer data, int streamId) {
        if (mLivePusher == null) {
            return false;
        }
        VeLiveVideoFrame veLiveVideoFrame = new VeLiveVideoFrame(width, height, TimeUtils.nanoTime() / 1000, data);
        mLivePusher.getMixerManager().sendCustomVideoFrame(veLiveVideoFrame, streamId);
        return true;
    }

    /**
     * Any value other than FIT or HIDDEN, including unknown ones, becomes Fill.
     */
    private VeLivePusherDef.VeLivePusherRenderMode getRenderMode(int renderMode) {
        VeLivePusherDef.VeLivePusherRenderMode mode = VeLivePusherDef.VeLivePusherRenderMode.VeLivePusherRenderModeFill;
        if (renderMode == MixVideoBean.RENDER_TYPE_FIT) {
            mode = VeLivePusherDef.VeLivePusherRenderMode.VeLivePusherRenderModeFit;
        } else if (renderMode == MixVideoBean.RENDER_TYPE_HIDDEN) {
            mode = VeLivePusherDef.VeLivePusherRenderMode.VeLivePusherRenderModeHidden;
        }
        return mode;
    }

    /**
     * Returns null before startInit. If a getter throws, the exception is printed and the object
     * comes back holding only the keys put before the failure.
     */
    @Override
    public JSONObject getVideoEncoderConfiguration() {
        JSONObject jsonObject = new JSONObject();
        if (mLivePusher == null) {
            return null;
        }
        try {
            VeLivePusherDef.VeLiveVideoEncoderConfiguration configuration = mLivePusher.getVideoEncoderConfiguration();
            jsonObject.put("bitrate", configuration.getBitrate());
            jsonObject.put("minBitrate", configuration.getMinBitrate());
            jsonObject.put("maxBitrate", configuration.getMaxBitrate());
            jsonObject.put("fps", configuration.getFps());
            // The width is bucketed downward. Example: a width of 600 gives 540P, and 400 gives
            // 360P.
            int w = configuration.getResolution().getWidth();
            if (w >= 1080) {
                jsonObject.put("resolution", VIDEO_RESOLUTION_TYPE_1080P);
            } else if (w >= 720) {
                jsonObject.put("resolution", VIDEO_RESOLUTION_TYPE_720P);
            } else if (w >= 540) {
                jsonObject.put("resolution", VIDEO_RESOLUTION_TYPE_540P);
            } else if (w >= 480) {
                jsonObject.put("resolution", VIDEO_RESOLUTION_TYPE_480P);
            } else {
                jsonObject.put("resolution", VIDEO_RESOLUTION_TYPE_360P);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The origin camera stream can never be removed here. An unknown id also returns false, with
     * no mixer call.
     */
    @Override
    public synchronized boolean removeStream(int streamId) {
        if (streamId == mLivePusher.getMixerManager().getOriginVideoStream()) {
            return false;
        }
        Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean> pair = mixerResIdMap.remove(streamId);
        if (pair == null) {
            return false;
        }
        mLivePusher.getMixerManager().removeVideoStream(streamId);
        description.mixVideoStreams.remove(pair.first);
        mLivePusher.getMixerManager().updateStreamMixDescription(description);
        return true;
    }

    /**
     * removeStream takes entries out of the map during this loop. The ConcurrentHashMap iterator
     * tolerates that and throws no ConcurrentModificationException.
     */
    @Override
    public void removeAllPicStream() {
        // Entries whose stored bean is the camera type are skipped, so the origin stream survives.
        for (Map.Entry<Integer, Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean>> entry : mixerResIdMap.entrySet()) {
            if (entry.getValue().second.type == MixVideoBean.TYPE_CAMERA) {
                //本流
                continue;
            }
            removeStream(entry.getKey());
        }
    }

    /**
     * The layout already held in the description is changed in place, and then the whole
     * description is re-sent. The stored bean is not replaced, so its type and path stay as they
     * were when the stream was added.
     */
    @Override
    public boolean updateStream(int streamId, MixVideoBean mixVideoConfigBean) {

        Log.e("TAG", "updateStream() called with: streamId = [" + streamId + "], mixVideoConfigBean = [" + mixVideoConfigBean + "]");
        // 获取对应的变量
        Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean> pair = mixerResIdMap.get(streamId);
        if (pair == null) {
            return false;
        }
        // Get the variables corresponding to the Stream ID
        VeLivePusherDef.VeLiveMixVideoLayout layout = pair.first;
        // Only position, size, zOrder and render mode are copied. enableAlpha and streamId keep
        // their values from addStream.
        layout.x = mixVideoConfigBean.x;//originX
        layout.y = mixVideoConfigBean.y;//originY
        layout.width = mixVideoConfigBean.pushWidth;
        layout.height = mixVideoConfigBean.pushHeight;
        layout.zOrder = mixVideoConfigBean.zOrder;
        layout.renderMode = getRenderMode(mixVideoConfigBean.renderMode);
        mLivePusher.getMixerManager().updateStreamMixDescription(description);

        // A picture stream re-sends its picture after a layout change, with no callback.
        String path = pair.second.path;
        if (pair.second.type == MixVideoBean.TYPE_PIC && !TextUtils.isEmpty(path))
            sendMixPicFrame(path, streamId, null);
        return true;
    }

    /**
     * Works only if the camera was added through addStream. Otherwise the origin id is not in the
     * map and this returns false.
     */
    @Override
    public boolean updateOriginVideoStream(MixVideoBean mixVideoBean) {
        return updateStream(mLivePusher.getMixerManager().getOriginVideoStream(), mixVideoBean);
    }

    /**
     * Returns false for an unknown id or an empty url, and then nothing is changed.
     */
    @Override
    public boolean updateStreamPic(int streamId, String url) {
        Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean> pair = mixerResIdMap.get(streamId);
        if (pair == null) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The path is written into the stored bean, so later updateStream calls and the next
        // startSendFrameTask load the new picture.
        pair.second.path = url;
        sendMixPicFrame(pair.second.path, streamId, null);
        return true;
    }

    /**
     * One TextureMgr per picture path, sized from the first bitmap loaded for that path and reused
     * for every later load of the same path.
     */
    private final Map<String, TextureMgr> textureMgrHashMap = new ConcurrentHashMap<>();

    /**
     * Runs once per startPush. Each non-camera stream gets one load of its stored path, with a 1 s
     * sleep between streams, so three picture streams take about 3 s to dispatch. This loop has no
     * load-failure handler.
     */
    private void startSendFrameTask() {
        executorService.execute(() -> {
            for (Map.Entry<Integer, Pair<VeLivePusherDef.VeLiveMixVideoLayout, MixVideoBean>> entry : mixerResIdMap.entrySet()) {
                if (entry.getValue().second.type == MixVideoBean.TYPE_CAMERA) {
                    //本流
                    continue;
                }

                String path = entry.getValue().second.path;

                // Glide delivers onResourceReady on the main thread, so the texture work through
                // TextureMgr starts from there, not from the executor.
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(path)//url

                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                TextureMgr textureMgr = textureMgrHashMap.get(path);
                                if (textureMgr == null) {
                                    textureMgr = new TextureMgr(resource.getWidth(), resource.getHeight());
                                    textureMgrHashMap.put(path, textureMgr);
                                }
                                textureMgr.dealWithTexture(resource, (textureId) -> {

                                    VeLiveVideoFrame veLiveVideoFrame = new VeLiveVideoFrame(resource.getWidth(), resource.getHeight(), TimeUtils.nanoTime() / 1000, textureId, false, null);
                                    // The frame releases itself once the SDK invokes its release
                                    // callback.
                                    veLiveVideoFrame.setReleaseCallback(() -> {
                                        veLiveVideoFrame.release();
                                    });
                                    mLivePusher.getMixerManager().sendCustomVideoFrame(veLiveVideoFrame, entry.getKey());
                                });
                            }
                        });
                // An interrupt only cuts this one sleep short; the loop goes on to the next
                // stream.
                try {
                    //休眠1000ms
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        });
    }

    /**
     * When not pushing, a non-null callback is told success at once and no frame is sent. The
     * stream then gets its picture from startSendFrameTask on the next startPush. When pushing,
     * the callback fires after the frame is sent, or with "load pic failed" if Glide fails.
     */
    private void sendMixPicFrame(String path, int streamId, ResDownLoadCallback callback) {
        if (!isPushing()) {
            if (callback != null)
                callback.callback(true, "", streamId);
            return;
        }
        // The Glide request is only started on the executor. The result comes back through the
        // target below.
        executorService.execute(() -> Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(path)//url
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        TextureMgr textureMgr = textureMgrHashMap.get(path);
                        if (textureMgr == null) {
                            textureMgr = new TextureMgr(resource.getWidth(), resource.getHeight());
                            textureMgrHashMap.put(path, textureMgr);
                        }
                        textureMgr.dealWithTexture(resource, (textureId) -> {

                            VeLiveVideoFrame veLiveVideoFrame = new VeLiveVideoFrame(resource.getWidth(), resource.getHeight(), TimeUtils.nanoTime() / 1000, textureId, false, null);
                            veLiveVideoFrame.setReleaseCallback(() -> {
                                veLiveVideoFrame.release();
                            });
                            mLivePusher.getMixerManager().sendCustomVideoFrame(veLiveVideoFrame, streamId);
                            if (callback != null)
                                callback.callback(true, "", streamId);
                        });
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null)
                            callback.callback(false, "load pic failed", streamId);
                    }
                }));

    }

    /**
     * Extra picture streams are removed while the pusher is still alive, and then the maps and
     * texture managers are emptied. stopPush runs before the filter and observers are detached and
     * the pusher is released.
     */
    @Override
    public void onDestroy() {
        // isInit is cleared first, before any teardown call runs.
        isInit = false;
        removeAllPicStream();
        mixerResIdMap.clear();
        textureMgrHashMap.clear();
        if (mLivePusher != null) {

            stopPush();
            mLivePusher.setVideoFrameFilter(null);
            mLivePusher.setObserver(null);
            mLivePusher.setStatisticsObserver(null, 3);
            mLivePusher.release();
        }
        // The next pusher starts from a new description, without this pusher's stream ids.
        description = null;

        if (baseEffectManager != null) {
            baseEffectManager.release();
            baseEffectManager = null;
        }
    }

    /**
     * Ignored for a negative id, before startInit, or when no camera is open (this.cameraID below
     * zero). 0 selects the front camera, and any other non-negative id the back. Unlike
     * openCamera, this does not notify the effect manager.
     */
    @Override
    public void switchCamera(int cameraID) {
        Log.d("TAG", "switchCamera() called with: cameraID = [" + cameraID + "]" + "  this.cameraID" + this.cameraID);
        if (cameraID < 0 || mLivePusher == null)
            return;
        //没有打开过摄像头
        if (this.cameraID < 0)
            return;
        this.cameraID = cameraID;
        if (cameraID == 0) {
            //前置摄像头
            mLivePusher.switchVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera);
        } else {
            mLivePusher.switchVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureBackCamera);
        }

    }

    @Override
    public void openCamera() {
        Log.e("TAG", "openCamera() " + "called " + cameraID);
        openCamera(cameraID);
    }

    /**
     * A negative id or a missing pusher does nothing. The id is stored before capture starts, so
     * closeCamera and the error-reconnect path can read it. 0 is front; anything else is back.
     */
    @Override
    public void openCamera(int cameraID) {
        Log.e("TAG", "openCamera() " + "called with: cameraID = [" + cameraID + "]" + "   this.cameraID=" + this.cameraID);
        if (cameraID < 0 || mLivePusher == null)
            return;
        this.cameraID = cameraID;
        if (cameraID == 0) {
            //前置摄像头
            mLivePusher.startVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera);
        } else {
            mLivePusher.startVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureBackCamera);
        }
        // The effect manager learns the camera only when it exists, and it is null after onDestroy
        // until effects are set up again.
        if (baseEffectManager != null) {
            baseEffectManager.openCamera(cameraID);
        }
    }


    /**
     * Returns at once when cameraID already equals CAMERA_DEFAULT_ID, so a second call does
     * nothing.
     */
    @Override
    public void closeCamera() {
        if (cameraID == CAMERA_DEFAULT_ID)
            return;
        Log.e("TAG", "closeCamera() called");
        // Reset before capture stops, so a later openCamera() with no argument uses
        // CAMERA_DEFAULT_ID.
        cameraID = CAMERA_DEFAULT_ID;
        closeMatting();
        pauseCamera();
    }

    /**
     * Stops capture but keeps cameraID, so openCamera() reopens the same camera.
     */
    @Override
    public synchronized void pauseCamera() {
        Log.e("TAG", "pauseCamera() called");
        if (mLivePusher != null) {
            mLivePusher.stopVideoCapture();
        }
    }


    /**
     * Uses CAPTURE_WIDTH by CAPTURE_HEIGHT, 15 fps and a bitrate argument of 2000.
     */
    @Override
    public void startRecord(String filePath, LiveRecordingListener recordingListener) {
        //默认竖屏
        startRecord(filePath, CAPTURE_WIDTH, CAPTURE_HEIGHT, 15, 2000, recordingListener);
    }

    /**
     * Does nothing before startInit. The known 720P, 540P, 480P and 360P codes set pushPixel to
     * 720, and any other code falls back to 1080P with pushPixel 1080. The GOP is twice the fps:
     * fps 25 gives a GOP of 50.
     */
    @Override
    public void updateVideoEncoderConfiguration(int resolution, int bitrate, int minBitrate, int maxBitrate, int fps) {
        if (mLivePusher == null) {
            return;
        }
        // With pushPixel at 720, stopPush will not downgrade and startPush will not force 1080P
        // for these resolutions.
        pushPixel = 720;
        VeLivePusherDef.VeLiveVideoEncoderConfiguration veLiveVideoEncoderConfiguration = new VeLivePusherDef.VeLiveVideoEncoderConfiguration();
        if (resolution == VIDEO_RESOLUTION_TYPE_720P) {
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution720P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_540P) {
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution540P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_480P) {
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution480P);
        } else if (resolution == VIDEO_RESOLUTION_TYPE_360P) {
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution360P);
        } else {
            //默认支持1920*1080;
            pushPixel = 1080;
            veLiveVideoEncoderConfiguration.setResolution(VeLivePusherDef.VeLiveVideoResolution.VeLiveVideoResolution1080P);
        }
        //画质调整，调整码率
        veLiveVideoEncoderConfiguration.setGopSize(fps * 2).setBitrate(bitrate)
                //最大码率
                .setMaxBitrate(maxBitrate)
                //最小码率 ，网络不好，自动调整
                .setMinBitrate(minBitrate)
                .setCodec(VeLivePusherDef.VeLiveVideoCodec.VeLiveVideoCodecByteVC1)
                .setEnableBFrame(true)
                //帧率
                .setFps(fps);
        mLivePusher.setVideoEncoderConfiguration(veLiveVideoEncoderConfiguration);
        // The base class is updated only after the SDK has taken the new configuration.
        super.updateVideoEncoderConfiguration(resolution, bitrate, minBitrate, maxBitrate, fps);
    }

    /**
     * Needs startInit first. Each SDK recording event is forwarded only when a listener was given.
     */
    @Override
    public void startRecord(String filePath, int w, int h, int fps, int bitrate, LiveRecordingListener re) {
        VeLivePusherDef.VeLiveFileRecorderConfiguration configuration = new VeLivePusherDef.VeLiveFileRecorderConfiguration();
        configuration.setWidth(w);
        configuration.setHeight(h);
        configuration.setFps(fps);
        configuration.setBitrate(bitrate);
        mLivePusher.startFileRecording(filePath, configuration, new VeLivePusherDef.VeLiveFileRecordingListener() {
            @Override
            public void onFileRecordingStarted() {
                if (re != null)
                    re.onFileRecordingStarted();
            }

            @Override
            public void onFileRecordingStopped() {
                if (re != null)
                    re.onFileRecordingStopped();
            }

            @Override
            public void onFileRecordingError(int errorId, String errorMsg) {
                if (re != null)
                    re.onFileRecordingError(errorId, errorMsg);
            }
        });
    }

    @Override
    public void restartPush() {

    }
}
