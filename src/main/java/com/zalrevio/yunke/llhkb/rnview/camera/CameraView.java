/*
 * TextureView base for RNCameraView; its constructors funnel into the four-argument form, which
 * needs API 21 or later.
 */
package com.zalrevio.yunke.llhkb.rnview.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraView extends TextureView {

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraView(Context context, AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done on each attach, so transparent areas of the texture show the views behind instead
        // of black.
        setOpaque(false);
    }
}
