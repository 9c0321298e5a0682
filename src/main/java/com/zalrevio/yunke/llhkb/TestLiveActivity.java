/*
 * A test screen that runs a live broadcast: it authorises through IOpenLiveManager to get a push
 * URL, then uses the PushHelper singleton to preview the camera on a SurfaceView, mix picture
 * streams and a queued audio stream into the output, and start or stop pushing. Three DragZoomView
 * overlays mirror where mixed streams sit, and when one reports action 1 its pixel bounds are
 * turned into fractions of the live window by pixelForVideoLayout and sent as the stream's new
 * position. Button handlers share fields: zoomVideo1 and zoomVideo2 hold stream ids with -1 for
 * none, pushUrl is filled by the startLive callback and must be set before startPush does
 * anything, and camID, isMirror and isMute track toggles.
 */
package com.zalrevio.yunke.llhkb;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrevio.yunke.lib_livecore.media.PlayAudioHandleQueue;
import com.zalrevio.yunke.lib_livecore.openlive.IOpenLiveManager;
import com.zalrevio.yunke.lib_livecore.openlive.LiveBroadcastConfigModel;
import com.zalrevio.yunke.lib_livecore.openlive.LiveManagerFactory;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.lib_ykbase.dragzoomview.DragZoomView;
import com.zalrevio.yunke.lib_ykbase.utils.StatusUtils;

import java.nio.ByteBuffer;

public class TestLiveActivity extends FragmentActivity {
    private IOpenLiveManager iOpenLiveManager;
    private SurfaceView surfaceView;
    TextView tipTV;
    /**
     * Divisor for every normalised coordinate; the 720x1280 default is used until the posted
     * runnable in onCreate replaces it with the measured size of the live window.
     */
    Size videoSize = new Size(720, 1280);
    DragZoomView zoomView1, zoomView2, zoomViewCam;

    PlayAudioHandleQueue queue;
    int audioId = 1;

    long lastStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar("1", "#ffffff");
        setContentView(R.layout.activity_testlive);
        tipTV = findViewById(R.id.tip_tv);
        surfaceView = findViewById(R.id.glview);
        zoomView1 = findViewById(R.id.zoomView1);
        zoomView1.setEnableRotation(false);
        zoomView2 = findViewById(R.id.zoomView2);
        zoomView2.setEnableRotation(false);
        zoomViewCam = findViewById(R.id.zoomViewCam);
        zoomViewCam.setEnableRotation(false);

        zoomView1.setPositionCallBack(new DragZoomView.PositionCallBack() {
            @Override
            public void notifyPosition(int action, int x, int y, int w, int h, float scale, float rotation) {
                // Only action 1 triggers an update, and only once pushImage's callback has stored
                // a stream id; until then zoomVideo1 is -1 and drags are ignored.
                if (action == 1 && zoomVideo1 != -1) {
                    // With videoSize 720x1280, a view at x 360, y 640, w 180, h 320 maps to left
                    // 0.5, top 0.5, width 0.25, height 0.25.
                    RectF rectF = pixelForVideoLayout(x, y, w, h, videoSize);
                    MixVideoBean bean = new MixVideoBean(1, rectF.left, rectF.top, rectF.width(), rectF.height(), 3, "/data/local/tmp/yk/tu1.png");
                    PushHelper.getInstance().updateStream(zoomVideo1, bean);
                    Log.e("TAG", "notifyPosition() called with: x = [" + x + "], y = [" + y + "], w = [" + w + "], h = [" + h + "], scale = [" + scale + "], rotation = [" + rotation + "] " + rectF + " ," + bean);

                }
            }
        });
        zoomView2.setPositionCallBack(new DragZoomView.PositionCallBack() {
            @Override
            public void notifyPosition(int action, int x, int y, int w, int h, float scale, float rotation) {
                if (action == 1 && zoomVideo2 != -1) {
                    RectF rectF = pixelForVideoLayout(x, y, w, h, videoSize);
                    MixVideoBean bean = new MixVideoBean(1, rectF.left, rectF.top, rectF.width(), rectF.height(), 2, 1, "/data/local/tmp/yk/tu2.png");
                    PushHelper.getInstance().updateStream(zoomVideo2, bean);
                    Log.e("TAG", "notifyPosition() called with: x = [" + x + "], y = [" + y + "], w = [" + w + "], h = [" + h + "], scale = [" + scale + "], rotation = [" + rotation + "] " + rectF + " ," + bean);

                }
            }
        });
        zoomViewCam.setPositionCallBack(new DragZoomView.PositionCallBack() {
            @Override
            public void notifyPosition(int action, int x, int y, int w, int h, float scale, float rotation) {
                // No id check here because this view moves the main camera stream through
                // updateOriginVideoStream rather than an added stream.
                if (action == 1) {
                    RectF rectF = pixelForVideoLayout(x, y, w, h, videoSize);
                    MixVideoBean bean = new MixVideoBean(0, rectF.left, rectF.top, rectF.width(), rectF.height(), 1);
                    PushHelper.getInstance().updateOriginVideoStream(bean);
                    Log.e("TAG", "notifyPosition() called with: x = [" + x + "], y = [" + y + "], w = [" + w + "], h = [" + h + "], scale = [" + scale + "], rotation = [" + rotation + "] " + rectF + " ," + bean);

                }
            }
        });
        // Posted so it runs after the layout pass, when liveWindow has a measured size; read
        // earlier the width and height would be 0 and pixelForVideoLayout would divide by zero.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                View liveWindow = findViewById(R.id.liveWindow);
                videoSize = new Size(liveWindow.getMeasuredWidth(), liveWindow.getMeasuredHeight());
            }
        });
        // PushHelper is initialised with this activity before the render view is attached.
        PushHelper.getInstance().init(this);
        PushHelper.getInstance().setRenderView(surfaceView);

        // Created once here; later handlers other than startLive(View) call it without a null
        // check.
        iOpenLiveManager = LiveManagerFactory.getLiveManager(0, getApplication(), "YOUR_APP_ID");
        // The result is not used; the call only triggers the permission request when the camera
        // permission is missing.
        checkFilePermission();
    }

    /**
     * Toggles the audio stream: the first call registers it and builds the queue, the next call
     * stops the queue and clears the field so a later call builds a fresh one.
     */
    private void testAudio(){
        if(queue == null){
            // The id from addAudio replaces the default 1 and is handed to the queue, which
            // reports a streamId with each decoded frame that is then passed on to PushHelper.
            audioId = PushHelper.getInstance().addAudio(5, true);
            queue = new PlayAudioHandleQueue(
                    audioId,
                    new PlayAudioHandleQueue.AudioDateCallBack() {
                @Override
                public void audioFrame(ByteBuffer buffer, int sampleRate, int channel, int streamId) {
                    Log.e("TAG", "audioFrame() called with: sampleRate = [" + sampleRate + "], channel = [" + channel + "]"+Thread.currentThread().getName());
                    PushHelper.getInstance().sendAudioFrame(sampleRate, channel, streamId, buffer);
                }

                @Override
                public void needNextAudio(int currentIndex, int currentAudioIndex) {
                    Log.e("TAG", "needNextAudio() called with: left = [" + currentIndex + "], prepare = [" + currentAudioIndex + "]");
                }

                @Override
                public void error(String path, String error) {
                    Log.e("TAG", "error() called with: msg = [" + error + "]");
                }

                @Override
                public void singleFinishSignal(String path, int taskId) {
                    Log.e("TAG", "singleFinishSignal() called with: path = [" + path + "]");
                }
            });
            // Files are enqueued off the UI thread; the loop runs for i 1 and 2, so it adds 1.mp3
            // and 2.mp3.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 1; i < 3; i++) {
                        queue.addTask("/data/local/tmp/yk/" + i + ".mp3");
                    }
                }
            }).start();
        }else{
            queue.stopQueue(true, new PlayAudioHandleQueue.TaskFinishCallback() {
                @Override
                public void finish(int taskId) {
                    Log.e("TAG", "finish() called with: taskId = [" + taskId + "]");
                }
            });
            // Cleared as soon as stopQueue returns, without waiting for the finish callback.
            queue = null;

        }
    }

    /**
     * Acts as a toggle: a running broadcast is closed, otherwise one is started with an empty JSON
     * room description.
     */
    public void startLive(View view) {
        if(iOpenLiveManager!=null && iOpenLiveManager.isLiving()){
            iOpenLiveManager.closeLive();
            return;
        }
        startLive("{}");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TAG", "onPause() called");

        // Camera and push are paused from a runnable posted to the view's queue, so they run after
        // onPause has returned.
        tipTV.post(new Runnable() {
            @Override
            public void run() {
                PushHelper.getInstance().pauseCamera();
                PushHelper.getInstance().pausePush();
            }
        });

        if (queue != null) {
            queue.pauseTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume() called");
        // Camera reopening and push recovery wait 1000 ms after resume, while the audio queue
        // resumes at once.
        tipTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                PushHelper.getInstance().openCamera();
                PushHelper.getInstance().recoverPush();
            }
        }, 1000);

        if (queue != null) {
            queue.resumeTask();
        }


    }

    public void changeCamera(View view) {
        // Flips between 0 and 1; any value other than 1 becomes 1.
        if (camID == 1) {
            camID = 0;
        } else {
            camID = 1;
        }
        PushHelper.getInstance().switchCamera(camID);
    }

    public void openCamera1(View view) {
        PushHelper.getInstance().openCamera(camID);
    }

    /**
     * Toggles the second picture stream; its id only arrives in the download callback, so until
     * then zoomVideo2 stays -1 and drag updates and changeStreamRes do nothing for it.
     */
    public void testAddStream(View view) {
        if (zoomVideo2 == -1) {
            RectF rectF = pixelForVideoLayout(zoomView2.getLeft(), zoomView2.getTop(), zoomView2.getMeasuredWidth(), zoomView2.getMeasuredHeight(), videoSize);
            PushHelper.getInstance().addStream(new MixVideoBean(0, rectF.left, rectF.top, rectF.width(), rectF.height(), 2, 1, "https://assets.example/images/480.png"), new PushHelper.ResDownLoadCallback() {
                @Override
                public void callback(boolean loadSucess, String url, int intData) {
                    zoomVideo2 = intData;
                }
            });
        } else {
            PushHelper.getInstance().removeStream(zoomVideo2);
            zoomVideo2 = -1;
        }

    }

    public void changeStreamRes(View view) {
        // Only an existing second stream can have its picture replaced.
        if (zoomVideo2 == -1) {
            return;
        }
        PushHelper.getInstance().updateStreamPic(zoomVideo2, "https://assets.example/images/sample.jpeg");
    }


    /**
     * Stream ids returned by addStream callbacks; -1 means no such stream and both are reset when
     * pushing stops.
     */
    int zoomVideo1 = -1, zoomVideo2 = -1;

    /**
     * Toggle: when pushing, all picture streams are removed before the push stops and both ids are
     * reset; otherwise it needs the pushUrl set by startLive, adds the zoomView1 picture and a
     * fixed stream, then starts the push.
     */
    public void startPush(View view) {
        if(PushHelper.getInstance().isPushing()){
            PushHelper.getInstance().removeAllPicStream();
            PushHelper.getInstance().stopPush();
            zoomVideo1 = -1;
            zoomVideo2 = -1;
            return;
        }
        if(TextUtils.isEmpty(pushUrl)){
            return;
        }
        pushImage();

        // Fractions 0.7 plus 0.3 reach exactly 1, so this stream fills the lower-right corner of
        // the frame.
        PushHelper.getInstance().addStream(new MixVideoBean(1, 0.7f, 0.7f, 0.3f, 0.3f, 1), new PushHelper.ResDownLoadCallback() {
            @Override
            public void callback(boolean loadSucess, String url,int intData) {
            }
        });
        PushHelper.getInstance().startPush(pushUrl);

    }

    public void pushImage() {
        // Uses zoomView1's current laid-out position, so its initial place in the mix matches
        // where the overlay sits on screen.
        RectF rectF = pixelForVideoLayout(zoomView1.getLeft(), zoomView1.getTop(), zoomView1.getMeasuredWidth(), zoomView1.getMeasuredHeight(), videoSize);

        PushHelper.getInstance().addStream(new MixVideoBean(0, rectF.left, rectF.top, rectF.width(), rectF.height(), 3, "/data/local/tmp/yk/tu11.png"), new PushHelper.ResDownLoadCallback() {
            @Override
            public void callback(boolean loadSucess, String url,int intData) {
                zoomVideo1 = intData;
            }
        });
    }

    boolean isShow = false;

    /**
     * Each tap flips keep-screen-on and shows the manager's current authorisation state.
     */
    public void showLivePage(View view) {
        isShow = !isShow;
        setScreenOn(isShow);
        Toast.makeText(this, "" + iOpenLiveManager.isAuth(), Toast.LENGTH_SHORT).show();
    }

    public void exit(View view) {
        iOpenLiveManager.quitLogin();
    }



    public void openEffect(View view) {


    }

    boolean isMirror = false;

    public void openEffect2(View view) {
        // isMirror tracks the last call so each tap alternates between closeMirror and setMirror.
        if (isMirror) {
            PushHelper.getInstance().closeMirror();
            isMirror = false;
        } else {
            PushHelper.getInstance().setMirror();
            isMirror = true;
        }


    }

    boolean isMute = false;

    public void openEffect3(View view) {
        // The inverted value is sent before the field is updated, so field and push state stay in
        // step.
        PushHelper.getInstance().setMute(!isMute);
        isMute = !isMute;
    }

    int camID = 0;

    private static final int READ_PHONE_STATE = 1;

    /**
     * Only the camera permission is checked; if it is missing, all seven permissions are requested
     * together under code 1, and true is returned only when the camera was already granted.
     */
    public boolean checkFilePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 缺少相机权限，请求所需权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PHONE_STATE);
            return false;
        }
        return true;
    }

    public void addAudioSteam(View view) {
        testAudio();


    }

    /**
     * Converts a pixel rectangle into fractions of viewSize; left and top are capped at 1, and
     * width and height are shrunk so the right and bottom edges never pass 1. With viewSize 720
     * wide, left 600 and width 240 give leftLoc 0.833 and uWidth 0.333; their sum exceeds 1, so
     * uWidth becomes 0.167 and the right edge is exactly 1.
     */
    private RectF pixelForVideoLayout(int left, int top, int width, int height, Size viewSize) {
        int scWidth = viewSize.getWidth();
        int scHeight = viewSize.getHeight();
        float leftLoc = left / (float) scWidth;
        if (leftLoc > 1) {
            leftLoc = 1;
        }
        float topLoc = top / (float) scHeight;
        if (topLoc > 1) {
            topLoc = 1;
        }

        float uWidth = width / (float) scWidth;
        float uHeight = height / (float) scHeight;

        if (uWidth + leftLoc > 1) {
            uWidth = 1f - leftLoc;//因为再大就超过边界，直接铺满边界好了
        }
        if (uHeight + topLoc > 1) {
            uHeight = 1f - topLoc;//因为再大就超过边界，直接铺满边界好了
        }

        return new RectF(leftLoc, topLoc, (leftLoc + uWidth), (topLoc + uHeight));
    }

    private void setStatusBar(String statusMode, String bgColor) {
        // Light status bar styling is applied only from API 23; any statusMode other than "0"
        // passes true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusUtils.setLightStatusBar(this, !"0".equals(statusMode), false);
        }
    }

    public void setScreenOn(boolean screenOn) {
        if (screenOn) {
            // 设置屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // 清除屏幕常亮
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TestLiveActivity", "onDestroy() called");
    }

    /**
     * Last model returned by startLive; pushUrl is copied out of it.
     */
    LiveBroadcastConfigModel mLiveBroadcastModel;
    /**
     * volatile so the value written in the startLive callback, on whatever thread it runs, is
     * visible to startPush.
     */
    private volatile String pushUrl;

    /**
     * If already authorised, starts at once; otherwise requests authorisation and starts only on
     * success, and both paths store the model and push URL the same way.
     */
    public void startLive(String roomInfo){
        try {
            if (iOpenLiveManager.isAuth()) {
                iOpenLiveManager.startLive(this,roomInfo, (model)->{
                    mLiveBroadcastModel=model;
                    pushUrl= mLiveBroadcastModel.pushurl;
                    // runOnUiThread runs the toast directly if already on the UI thread, otherwise
                    // posts it there.
                    runOnUiThread(()->{
                        Toast.makeText(TestLiveActivity.this, ""+ mLiveBroadcastModel, Toast.LENGTH_SHORT).show();

                    });
                    Log.e("TAG", "startLive() called with: pushUrl = [" + pushUrl + "]");
                });
            } else {

                iOpenLiveManager.requestAuth(this, new IOpenLiveManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        iOpenLiveManager.startLive(TestLiveActivity.this, roomInfo, (model) -> {
                            mLiveBroadcastModel = model;
                            pushUrl = mLiveBroadcastModel.pushurl;
                            runOnUiThread(() -> {
                                Toast.makeText(TestLiveActivity.this, pushUrl, Toast.LENGTH_SHORT).show();

                            });
                            Log.e("TAG", "1onSuccess() called:" + pushUrl);
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        Log.e("TAG", "onFailed() called with: errorCode = [" + errCode + "], msg = [" + errMsg + "]");
                        // The failure toast is also routed to the UI thread because the callback
                        // thread is not fixed here.
                        runOnUiThread(() -> {
                            Toast.makeText(TestLiveActivity.this, "onFailed:" + errCode + ":" + errMsg, Toast.LENGTH_SHORT).show();
                        });
                    }
                });

            }


        }catch (Throwable e){

        }
    }
}
