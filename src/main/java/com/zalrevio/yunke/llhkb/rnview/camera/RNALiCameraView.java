/*
 * CameraAliView that also carries a viewID string; volatile makes a write from one thread visible
 * to reads on another.
 */
package com.zalrevio.yunke.llhkb.rnview.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class RNALiCameraView extends CameraAliView {
    public RNALiCameraView(Context context) {
        this(context, null);
    }

    public RNALiCameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private volatile String viewID;

    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }



}
