/*
 * Manages a React Native video player view built on VideoMixPlayTextureView. JS drives each view
 * through named commands (playConfig, play, stop, setPushConfig), and each view reports
 * preparation, start, finish and errors as "YKVideoPlayEvent" device events that carry a type code
 * and a JSON string payload. Frames signalled with a positive key go to PushHelper for
 * mixed-stream pushing. The class's own PlayStateCallBack methods serve only the debug harness
 * built by test(), which shares glSurface and isPause with them.
 */
package com.zalrevio.yunke.llhkb.rnview.play;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zalrevio.yunke.lib_livecore.media.view.VideoMixPlayTextureView;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;
import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;
import com.zalrevio.yunke.llhkb.BuildConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RNVideoPlayerManager extends SimpleViewManager<VideoMixPlayTextureView> implements VideoMixPlayTextureView.PlayStateCallBack {

    ReactApplicationContext mCallerContext;

    public static final String REACT_CLASS = "RNTYKVideoPlayer";
    /**
     * Values for the "type" field: 0 carries width, height, duration and path; 1 and 2 carry path;
     * 3 carries msg and path.
     */
    public static final int EVENT_TYPE_PLAY_CONFIG = 0;
    public static final int EVENT_TYPE_PLAY_START = 1;
    public static final int EVENT_TYPE_PLAY_STOP = 2;
    public static final int EVENT_TYPE_PLAY_ERROR = 3;

    /**
     * Command ids JS sends; getCommandsMap maps "setPushConfig" to COMMAND_ATTACHE_LAYOUT.
     */
    public static final int COMMAND_CONFIG = 1;
    public static final int COMMAND_PLAY = 2;
    public static final int COMMAND_STOP = 3;
    public static final int COMMAND_ATTACHE_LAYOUT = 4;

    public RNVideoPlayerManager(ReactApplicationContext reactApplicationContext) {
        mCallerContext = reactApplicationContext;
        // In debug builds only, runs test() on a background thread three seconds after the manager
        // is built. test() then posts its work to the decor view with a further five-second
        // delay, so its view work runs on the UI thread.
        if (BuildConfig.DEBUG) new Thread(() -> {
            try {
                Thread.sleep(3000);
                test();
            } catch (InterruptedException e) {
                // Interruption is rethrown on this background thread, so test() does not run.
                throw new RuntimeException(e);
            }
        }).start();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    protected VideoMixPlayTextureView createViewInstance(@NonNull ThemedReactContext reactContext) {
        VideoMixPlayTextureView videoMixPlayTextureView = new VideoMixPlayTextureView(reactContext);
        // Each view gets its own anonymous callback that reports to JS; the manager's own callback
        // methods are used only by the harness player.
        videoMixPlayTextureView.setPlayStateCallBack(new VideoMixPlayTextureView.PlayStateCallBack() {
            @Override
            public void prepare(String mp4Path, int w, int h, long duration) {
                // Any exception, whether from building the JSON or from emitting, is swallowed, so
                // this event is then silently dropped.
                try {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("type", EVENT_TYPE_PLAY_CONFIG);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("width", w);
                    jsonObject1.put("height", h);
                    jsonObject1.put("duration", duration);
                    jsonObject1.put("path", mp4Path);
                    writableMap.putString("data", jsonObject1.toString());
                    sendEvent(writableMap);
                } catch (Exception e) {

                }
            }

            // Pause and destroy reports are not sent to JS.
            @Override
            public void pause(String mp4Path) {

            }

            @Override
            public void playContinue(String path) {
                try {
                    WritableMap writableMap = Arguments.createMap();
                    JSONObject jsonObject1 = new JSONObject();
                    // Resuming playback reaches JS as a start event (type 1).
                    writableMap.putInt("type", EVENT_TYPE_PLAY_START);
                    jsonObject1.put("path", path);
                    writableMap.putString("data", jsonObject1.toString());
                    sendEvent(writableMap);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void error(String mp4Path, String msg) {
                try {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putInt("type", EVENT_TYPE_PLAY_ERROR);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("msg", msg);
                    jsonObject1.put("path", mp4Path);
                    writableMap.putString("data", jsonObject1.toString());
                    sendEvent(writableMap);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFrameSignal(int sw, int sh, int textureID, int key) {
                // A key of 0 or below, such as the -1 used when no push stream is attached, means
                // no frame is pushed.
                if (key > 0) {
                    PushHelper.getInstance().sendMixVideoFrame(sw, sh, textureID, key);
                }
            }

            @Override
            public void playFinish(String path) {
                try {
                    WritableMap writableMap = Arguments.createMap();
                    JSONObject jsonObject1 = new JSONObject();
                    writableMap.putInt("type", EVENT_TYPE_PLAY_STOP);
                    jsonObject1.put("path", path);
                    writableMap.putString("data", jsonObject1.toString());
                    sendEvent(writableMap);
                } catch (JSONException ignored) {

                }
            }

            @Override
            public void destory(String mp4Path) {

            }
        });
        return videoMixPlayTextureView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // A new map is built on each call, and the string receiveCommand calls this once per
        // command.
        Map<String, Integer> stringIntegerMap = MapBuilder.of("playConfig", COMMAND_CONFIG);
        stringIntegerMap.put("play", COMMAND_PLAY);
        stringIntegerMap.put("stop", COMMAND_STOP);
        stringIntegerMap.put("setPushConfig", COMMAND_ATTACHE_LAYOUT);
        return stringIntegerMap;
    }

    @Override
    public void receiveCommand(@NonNull VideoMixPlayTextureView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // Arguments are [path, loop, voice] for config and [key, width, height] for setPushConfig.
        // Unlike the string overload, this one does not check args for null. Example: ["a.mp4", 1,
        // 0] loops with voice off.
        switch (commandId) {
            case COMMAND_CONFIG: {
                String mp4Path = args.getString(0);
                int isLoop = args.getInt(1);
                // Only exactly 1 counts as true; 2 is false.
                boolean isloop = isLoop == 1;
                int ifVoice = args.getInt(2);
                boolean isVoice = ifVoice == 1;
                // The argument order for playConfig (voice, then loop) differs from the order in
                // the args array.
                root.playConfig(mp4Path, isVoice, isloop);
                break;
            }
            case COMMAND_PLAY: {
                root.play();
                break;
            }
            case COMMAND_STOP: {
                root.stop();
                break;
            }
            case COMMAND_ATTACHE_LAYOUT: {
                int pushKey = args.getInt(0);
                int fileWidth = args.getInt(1);
                int fileHeight = args.getInt(2);
                // Width is args[1] and height is args[2], even though height is set first.
                root.setKey(pushKey);
                root.setFileHeight(fileHeight);
                root.setFileWidth(fileWidth);
                break;
            }
        }
    }

    @Override
    public void receiveCommand(@NonNull VideoMixPlayTextureView root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // commandId is a name from getCommandsMap, such as "play", or decimal text such as "2".
        Integer command = getCommandsMap().get(commandId);
        // A name is looked up first ("play" gives 2); otherwise the text is parsed, so "3" means
        // stop and "foo" throws NumberFormatException. An unmatched number such as 9 falls through
        // every case and does nothing.
        switch (command != null ? command : Integer.parseInt(commandId)) {
            case COMMAND_CONFIG: {
                // A missing argument array ends quietly; play and stop need no arguments.
                if (args == null) {
                    return;
                }
                String mp4Path = args.getString(0);
                int isLoop = args.getInt(1);
                boolean isloop = isLoop == 1;
                int ifVoice = args.getInt(2);
                boolean isVoice = ifVoice == 1;
                root.playConfig(mp4Path, isVoice, isloop);
                break;
            }
            case COMMAND_PLAY: {
                root.play();
                break;
            }
            case COMMAND_STOP: {
                root.stop();
                break;
            }
            case COMMAND_ATTACHE_LAYOUT: {
                if (args == null)
                    return;
                int pushKey = args.getInt(0);
                int fileWidth = args.getInt(1);
                int fileHeight = args.getInt(2);
                root.setKey(pushKey);
                root.setFileHeight(fileHeight);
                root.setFileWidth(fileWidth);
                break;
            }
        }
    }

    private void sendEvent(WritableMap writableMap) {
        // Events name no view, so JS can tell players apart only by the path in the payload.
        mCallerContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("YKVideoPlayEvent", writableMap);
    }

    // <editor-fold desc="测试代码">

    VideoMixPlayTextureView glSurface;

    /**
     * Toggled on each start-button click: false configures and plays, true stops.
     */
    boolean isPause = false;

    private void test() {
        // With no current activity at the time this runs, nothing is added.
        if (mCallerContext.getCurrentActivity() == null) return;
        final ViewGroup decorView = (ViewGroup) mCallerContext.getCurrentActivity().getWindow().getDecorView();
        decorView.postDelayed(() -> {
            // The start button is 200 px wide and 100 from the top, the push button is shifted 250
            // to the right, and the player is full width, 500 tall and 100 from the top.
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams param1 = new ViewGroup.MarginLayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams param2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500);
            param2.topMargin = 100;
            param1.topMargin = 100;
            param1.leftMargin = 250;
            param.topMargin = 100;

            Button button = new Button(mCallerContext);
            Button button1 = new Button(mCallerContext);
            glSurface = new VideoMixPlayTextureView(mCallerContext);
            glSurface.setPlayStateCallBack(RNVideoPlayerManager.this);
            // Plays "3.mp4" from the app's external cache directory.
            final String realPath = mCallerContext.getExternalCacheDir().getPath() + "/3.mp4";
            button.setOnClickListener(view -> {
                // The player is added to the decor view on the first click and not added again
                // after that.
                if (!glSurface.isAttachedToWindow())
                    decorView.addView(glSurface, param2);
                if (!isPause)
                    glSurface.playConfig(realPath, false, true);
                else
                    glSurface.stop();
                isPause = !isPause;
            });
            button.setText("start");
            decorView.addView(button, param);
            button1.setText("push");
            button1.setOnClickListener(v -> {
                int key = glSurface.getKey();
                // With no stream, this adds one and stores the returned key, so onFrameSignal
                // starts forwarding frames. Otherwise the key is reset to -1 before the stream is
                // removed, so forwarding stops first.
                if (key < 0) {
                    PushHelper.getInstance().addStream(new MixVideoBean(MixVideoBean.TYPE_VIDEO, 0.1f, 0.50f, 0.8f, 0.25f, 4), (ok, info, streamKey) -> {
                        glSurface.setKey(streamKey);
                    });
                } else {
                    glSurface.setKey(-1);
                    PushHelper.getInstance().removeStream(key);
                }
            });
            decorView.addView(button1, param1);
        }, 5000);
    }


    @Override
    public void prepare(String mp4Path, int w, int h, long duration) {
        final String TAG = "TAG";
        Log.e(TAG, "prepare() called with: mp4Path = [" + mp4Path + "], w = [" + w + "], h = [" + h + "], duration = [" + duration + "]");
        // In the harness, playConfig leads here, and playback starts as soon as the file size is
        // known.
        glSurface.setFileHeight(h);
        glSurface.setFileWidth(w);
        glSurface.play();
    }

    @Override
    public void pause(String mp4Path) {
        final String TAG = "TAG";
        Log.e(TAG, "pause() called");
    }

    @Override
    public void playContinue(String path) {
        final String TAG = "TAG";
        Log.e(TAG, "playContinue() called");
        // Posting runs the visibility change on the UI thread; playFinish hides the view again.
        glSurface.post(() -> glSurface.setVisibility(View.VISIBLE));
    }

    @Override
    public void error(String mp4Path, String msg) {
        final String TAG = "TAG";
        Log.e(TAG, "error() called with: mp4Path = [" + mp4Path + "], msg = [" + msg + "]");
    }


    @Override
    public void onFrameSignal(int sw, int sh, int textureID, int key) {
        final String TAG = "TAG";
        Log.e(TAG, "onFrameSignal() called with: w = [" + sw + "], h = [" + sh + "], textureID = [" + textureID + "], key = [" + key + "]");
        if (key > 0) {
            PushHelper.getInstance().sendMixVideoFrame(sw, sh, textureID, key);
        }
    }

    @Override
    public void playFinish(String path) {
        final String TAG = "TAG";
        Log.e(TAG, "playFinish() called");
        glSurface.post(() -> glSurface.setVisibility(View.GONE));
    }

    @Override
    public void destory(String mp4Path) {
        final String TAG = "TAG";
        Log.e(TAG, "destory() called");
        // Removes the push stream if one is attached, but leaves the stored key unchanged.
        int key = glSurface.getKey();
        if (key != -1) {
            PushHelper.getInstance().removeStream(key);
        }
    }
    // </editor-fold>
}
