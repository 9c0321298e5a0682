/*
 * Plain SurfaceView used as the base of RNALiCameraView. Every constructor funnels into the
 * four-argument View constructor, which needs API 21 or later. onAttachedToWindow adds nothing
 * beyond the superclass.
 */
package com.zalrevio.yunke.llhkb.rnview.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraAliView extends SurfaceView {

    public CameraAliView(Context context) {
        this(context, null);
    }

    public CameraAliView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAliView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraAliView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
