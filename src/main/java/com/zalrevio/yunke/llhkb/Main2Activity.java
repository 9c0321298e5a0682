/*
 * A React Native activity that also sets up a live pusher on creation: setupLivePusher builds a
 * VeLivePusher with a 1080x1920, 30 fps capture, binds it to a TextureView and starts front-camera
 * and microphone capture, then test1 adds that TextureView and an info TextView over the window
 * content. The toggle handlers each forward one ToggleButton's checked state to the pusher.
 * addPictureMix and sendVideoFrame form a pair for pushing a bitmap as an extra mixed stream: the
 * first registers a stream and its layout, the second sends an image into that stream. The pusher
 * is released in onDestroy.
 */
package com.zalrevio.yunke.llhkb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.helper.TextureMgr;
import com.ss.avframework.live.VeLivePusher;
import com.ss.avframework.live.VeLivePusherConfiguration;
import com.ss.avframework.live.VeLivePusherDef;
import com.ss.avframework.live.VeLivePusherObserver;
import com.ss.avframework.live.VeLiveVideoFrame;
import com.ss.avframework.utils.TimeUtils;

import expo.modules.ReactActivityDelegateWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Main2Activity extends ReactActivity {
    private final String TAG = "PushCameraActivity";
    TextureView textureView;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The default React delegate is wrapped in ReactActivityDelegateWrapper, with
        // new-architecture use taken from BuildConfig and Fabric from
        // DefaultNewArchitectureEntryPoint.
        return new ReactActivityDelegateWrapper(
                this,
                BuildConfig.IS_NEW_ARCHITECTURE_ENABLED,
                new DefaultReactActivityDelegate(
                        this,
                        getMainComponentName(),
                        DefaultNewArchitectureEntryPoint.getFabricEnabled()));
    }

    List<byte[]> memoryList = new ArrayList<>();
    /**
     * One TextureMgr per drawable resource id, created from the first decode's size and reused for
     * every later frame of that resource.
     */
    private final HashMap<Integer, TextureMgr> textureMgrHashMap = new HashMap<>();
    private TextView mInfoView;
    private EditText mUrlText;
    private VeLivePusher mLivePusher;
    /**
     * Errors and status changes are only logged under TAG; neither handler changes activity state.
     */
    private final VeLivePusherObserver pusherObserver = new VeLivePusherObserver() {
        @Override
        public void onError(int errorid, int modid, String msg) {
            Log.d(TAG, "Error" + errorid + modid + msg);
        }

        @Override
        public void onStatusChange(final VeLivePusherDef.VeLivePusherStatus currentStatus) {
            Log.d(TAG, "Status" + currentStatus);
        }
    };
    private final VeLivePusherDef.VeLivePusherStatisticsObserver statisticsObserver = new VeLivePusherDef.VeLivePusherStatisticsObserver() {
        @Override
        public void onStatistics(VeLivePusherDef.VeLivePusherStatistics statistics) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoView = new TextView(this);
        textureView = new TextureView(this);

        // The pusher is built and bound to textureView before that view is attached to any window;
        // test1 attaches it afterwards.
        setupLivePusher();
        // defaultBeautyControl runs 3000 ms after onCreate, on the main thread.
        mInfoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                defaultBeautyControl();
            }
        }, 3000);

        test1();
    }


    private void test1() {
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        // A zero-delay post runs after onCreate returns, so both views are added after the content
        // view; the decor view is a FrameLayout, where children added later draw on top.
        viewGroup.postDelayed(() -> {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 100;
            Log.e("TAG", "test1() called");
            // The engine type comes from JS (RNTYKCameraManager.init); PushHelper cannot be built before it.
            if (PushHelper.getPushType() != -1) PushHelper.getInstance().setRenderView(textureView);
            viewGroup.addView(textureView, layoutParams);
            // mInfoView sits at its wrapped size 100 px below the top and above textureView
            // because it is added second.
            viewGroup.addView(mInfoView, params);
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLivePusher is assigned by setupLivePusher during onCreate, so it is set whenever
        // onCreate has completed.
        mLivePusher.release();
    }

    private void setupLivePusher() {
        VeLivePusherConfiguration config = new VeLivePusherConfiguration();
        config.setContext(this);
        //断网重试10次
        config.setReconnectCount(10);
        VeLivePusherDef.VeLiveVideoCaptureConfiguration videoCaptureConfig = initVideoCaptureConfig(1080, 1920, 30);
        config.setVideoCaptureConfig(videoCaptureConfig);

        mLivePusher = config.build();

        // The same textureView is also passed to PushHelper in test1 once a push type is known.
        mLivePusher.setRenderView(textureView);
        mLivePusher.setObserver(pusherObserver);
        mLivePusher.setStatisticsObserver(statisticsObserver, 3);
        // Capture starts right away from the front camera; cameraControl switches between front
        // and back later.
        mLivePusher.startVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera);
        mLivePusher.startAudioCapture(VeLivePusherDef.VeLiveAudioCaptureType.VeLiveAudioCaptureMicrophone);

        initEffectSDK();
    }

    /**
     * 视频采集配置
     *
     * @param width 宽
     * @param height 高
     * @param fps 帧率
     */
    public VeLivePusherDef.VeLiveVideoCaptureConfiguration initVideoCaptureConfig(int width, int height, int fps) {
        VeLivePusherDef.VeLiveVideoCaptureConfiguration videoCaptureConfig = new VeLivePusherDef.VeLiveVideoCaptureConfiguration();
        videoCaptureConfig.setWidth(width);
        videoCaptureConfig.setHeight(height);
        videoCaptureConfig.setFps(fps);
        return videoCaptureConfig;
    }


    private int addPictureMix(float x, float y, float width, float height) {
        // The mixer assigns the stream id, which is returned so sendVideoFrame can deliver frames
        // to that stream.
        int streamId = mLivePusher.getMixerManager().addVideoStream();
        VeLivePusherDef.VeLiveStreamMixDescription mStreamMixDescription = new VeLivePusherDef.VeLiveStreamMixDescription();
        VeLivePusherDef.VeLiveMixVideoLayout veLiveMixVideoLayout = new VeLivePusherDef.VeLiveMixVideoLayout();
        veLiveMixVideoLayout.enableAlpha = true;
        veLiveMixVideoLayout.x = x;
        veLiveMixVideoLayout.y = y;
        veLiveMixVideoLayout.width = width;
        veLiveMixVideoLayout.height = height;
        veLiveMixVideoLayout.streamId = streamId;
        veLiveMixVideoLayout.renderMode = VeLivePusherDef.VeLivePusherRenderMode.VeLivePusherRenderModeFit;
        mStreamMixDescription.mixVideoStreams.add(veLiveMixVideoLayout);
        mStreamMixDescription.backgroundColor = "#000000";

        // Each call sends a description holding only the layout created here, on a black
        // background.
        mLivePusher.getMixerManager().updateStreamMixDescription(mStreamMixDescription);

        return streamId;
    }

    private void sendVideoFrame(int streamId, int sid) {
        // The bitmap is decoded from resources on every call; only the TextureMgr is cached.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sid);
        TextureMgr textureMgr = textureMgrHashMap.get(sid);
        if (textureMgr == null) {
            textureMgr = new TextureMgr(bitmap.getWidth(), bitmap.getHeight());
            textureMgrHashMap.put(sid, textureMgr);
        }

        // dealWithTexture hands a texture id to the lambda, which wraps it in a frame of the
        // bitmap's size stamped with TimeUtils.nanoTime() / 1000, that is microseconds, and sends
        // it to the given mixer stream.
        textureMgr.dealWithTexture(bitmap, textureId -> {
            VeLiveVideoFrame videoFrame = new VeLiveVideoFrame(bitmap.getWidth(),
                    bitmap.getHeight(),
                    TimeUtils.nanoTime() / 1000, textureId, false, null);
            mLivePusher.getMixerManager().sendCustomVideoFrame(videoFrame, streamId);
        });
    }

    /**
     * Issues a fixed list of beautyControl calls, each a node path, a tag and a value between 0
     * and 1; their effect depends entirely on beautyControl.
     */
    public void defaultBeautyControl() {
        //美白
        beautyControl("beauty_Android_lengbai_lite", "whiten", 0.6f);
        //玻尿酸 磨皮
        beautyControl("beauty_Android_lite", "smooth", 0.66809123f);
        //锐化
        beautyControl("beauty_Android_lite", "sharp", 0.44112062f);
        //红润
        beautyControl("beauty_Android_lite", "clear", 0.50189930f);

        //亮度
        beautyControl("palette/light", "Intensity_Light", 0.65f);
        //青橙
        beautyControl("palette/light", "Intensity_Hue", 0.6f);
        //饱和
        beautyControl("palette/color", "Intensity_Saturation", 0.6f);
        //温暖
        beautyControl("palette/color", "Intensity_Temperature", 0.6f);

    }

    public void pushControl(View view) {
        boolean isChecked = ((ToggleButton) view).isChecked();
        if (isChecked) {
            view.setEnabled(false);
            String url = "";
            mLivePusher.startPush(url);
        } else {
            mLivePusher.stopPush();
        }
    }

    public void cameraControl(View view) {
        boolean checked = ((ToggleButton) view).isChecked();

        // Checked selects the back camera and unchecked the front one, matching the front camera
        // started in setupLivePusher.
        if (checked) {

            //设置使用后置摄像头
            mLivePusher.switchVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureBackCamera);
        } else {
            //设置使用前置摄像头
            mLivePusher.switchVideoCapture(VeLivePusherDef.VeLiveVideoCaptureType.VeLiveVideoCaptureFrontCamera);
        }
    }

    public void muteControl(View view) {
        ToggleButton button = (ToggleButton) view;
        // The toggle's checked state is the mute state: checked mutes, unchecked unmutes.
        mLivePusher.setMute(button.isChecked());
    }

    /**
     * 设置该函数用于控制是否开启采集镜像，采集镜像默认为关闭状态。开启采集镜像，则本地预览和推流都为镜像画面，如果关闭采集镜像，则本地预览和推流都为非镜像画面。
     */
    public void captureMirror(View view) {
        ToggleButton button = (ToggleButton) view;
        mLivePusher.setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType.VeLiveVideoMirrorCapture, button.isChecked());

    }

    /**
     * 预览镜像开关
     */
    public void previewMirror(View view) {
        ToggleButton button = (ToggleButton) view;
        mLivePusher.setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType.VeLiveVideoMirrorPreview, button.isChecked());

    }

    /**
     * 推流镜像开关
     */
    public void pushMirror(View view) {
        ToggleButton button = (ToggleButton) view;
        mLivePusher.setVideoMirror(VeLivePusherDef.VeLiveVideoMirrorType.VeLiveVideoMirrorPushStream, button.isChecked());

    }

    /**
     * 特效初始化（空实现）
     */
    private void initEffectSDK() {
    }


    /**
     * 美白磨皮等功能/滤镜更改（空实现）
     *
     * @param nodePath 美白磨皮等功能设置
     * @param tag      标签
     * @param value    数值
     */
    public void beautyControl(String nodePath, String tag, float value) {
    }

    @Override
    protected String getMainComponentName() {
        // The delegate built in createReactActivityDelegate looks up the JS root component by this
        // name.
        return "TrafficManagement";
    }

}
