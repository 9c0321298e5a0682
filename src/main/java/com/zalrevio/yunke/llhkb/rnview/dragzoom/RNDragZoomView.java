/*
 * Extends a library drag-and-zoom view with a string id, feature bans and a callback adapter for
 * React Native. The constructors that end in the three-argument one install a position callback on
 * the base view that appends the current id and forwards to whatever RNPositionCallBack is set at
 * that moment. Rotation bans take effect at once, while drag and zoom bans apply only when
 * setStatus enables the view.
 */
package com.zalrevio.yunke.llhkb.rnview.dragzoom;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.zalrevio.yunke.lib_ykbase.dragzoomview.DragZoomView;

public class RNDragZoomView extends DragZoomView {

    interface RNPositionCallBack {
        int EVENT_START = 0;
        int EVENT_END = 1;

        /**
         * 位置以及状态通知回调
         *
         * @param type     回调类型，见常量值 EVENT_START，EVENT_END
         * @param viewID   视图的id(用户设置)
         * @param x        x坐标
         * @param y        y坐标
         * @param w        控件宽度
         * @param h        控件高度
         */
        void notifyPosition(int type, String viewID, int x, int y, int w, int h, float scale, float rotation);
    }

    /**
     * ENABLE and DISABLE are the values getStatus returns and setStatus accepts.
     */
    public static final int ENABLE = 1;

    public static final int DISABLE = 0;

    /**
     * Read by the position callback on every report, so a changed id shows up in later events;
     * volatile makes the latest write visible to other threads.
     */
    private volatile String viewID;

    private boolean banRotation = false;

    private boolean banZoom = false;


    private boolean banDrag = false;


    private RNPositionCallBack callBack;


    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }


    public int getStatus() {
        return this.isEnable() ? ENABLE : DISABLE;
    }

    /**
     * Passing true turns base rotation off immediately, and false turns it back on.
     */
    public void setBanRotation(boolean banRotation) {
        this.banRotation = banRotation;
        super.setEnableRotation(!banRotation);
    }

    /**
     * Only recorded; it takes effect the next time setStatus enables the view.
     */
    public void setBanZoom(boolean banZoom) {
        this.banZoom = banZoom;
    }

    public void setBanDrag(boolean banDrag) {
        this.banDrag = banDrag;
    }

    /**
     * 启用视图修改
     *
     * @param status 见常量值ENABLE, DISABLE
     */
    public void setStatus(int status) {
        // Any value other than DISABLE enables, e.g. 5 behaves like ENABLE. Bans are applied after
        // enable() so that they override what enable() sets.
        if (status == DISABLE)
            this.disable();
        else {
            this.enable();
            if (this.banRotation) {
                super.setEnableRotation(false);
            }
            if (this.banDrag)
                super.setEnableDrag(false);
            if (this.banZoom)
                super.setEnableZoom(false);
        }
    }

    /**
     * Calls the base constructor directly rather than this(...), so no position callback is
     * installed and the extra arguments are not used.
     */
    public RNDragZoomView(ThemedReactContext context, PipelineDraweeControllerBuilder builder, Object callerContext,
                          ReactApplicationContext reactApplicationContext) {
        super(context);
    }

    public RNDragZoomView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The adapter is already installed by this(context); because it reads the field on each
     * report, the callback assigned here is picked up.
     */
    public RNDragZoomView(Context context, RNPositionCallBack callBack) {
        this(context);
        this.callBack = callBack;
    }

    public RNDragZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNDragZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setPositionCallBack((type, x, y, w, h, scale, rotation) -> {
            // A local copy keeps the null check and the call on the same value even if setCallBack
            // runs in between.
            RNPositionCallBack callBack = this.callBack;
            if (callBack != null)
                callBack.notifyPosition(type, viewID, x, y, w, h, scale, rotation);
        });
    }

    public void setCallBack(RNPositionCallBack callBack) {
        this.callBack = callBack;
    }
}
