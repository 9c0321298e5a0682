/*
 * Exposes RNCameraView, the TextureView-based camera surface, to JavaScript as "RNTYKCameraView".
 * Each created view is passed to the shared PushHelper instance as its render view. Only
 * "openCamera" appears in the command map, and both receiveCommand overloads forward to
 * SimpleViewManager unchanged.
 */
package com.zalrevio.yunke.llhkb.rnview.camera;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zalrevio.yunke.lib_livecore.push.PushHelper;

import java.util.Map;

public class RNCameraManager extends SimpleViewManager<RNCameraView> {
    public static final String REACT_CLASS = "RNTYKCameraView";
    /**
     * React application context stored at construction.
     */
    ReactApplicationContext mCallerContext;


    private static final int COMMAND_OPEN_CAMERA = 1;
    private static final int COMMAND_CLOSE_CAMERA = 2;
    private static final int COMMAND_SWITCH_CAMERA = 3;
    private static final int COMMAND_MIRROR_CAMERA = 4;

    public RNCameraManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * 返回视图显示的名字
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNCameraView createViewInstance(ThemedReactContext reactContext) {
        RNCameraView view = new RNCameraView(reactContext);
        // Every instance is registered with PushHelper before it is returned to React Native.
        PushHelper.getInstance().setRenderView(view);
        return view;
    }


    @Override
    public Map<String, Integer> getCommandsMap() {
        // The map from names to ids offered to JavaScript holds a single entry, "openCamera"
        // mapped to 1.
        return MapBuilder.of("openCamera", COMMAND_OPEN_CAMERA);
    }

    @Override
    public void receiveCommand(RNCameraView root, int commandId, @Nullable ReadableArray args) {
        // Integer command ids go straight to the base implementation.
        super.receiveCommand(root, commandId, args);
    }

    @Override
    public void receiveCommand(RNCameraView root, String commandId, @Nullable ReadableArray args) {
        // String command ids also go straight to the base implementation.
        super.receiveCommand(root, commandId, args);
    }
}
