/*
 * A minimal push screen: it builds a SurfaceView at runtime, adds it to the layout's LinearLayout
 * filling it, and registers it as PushHelper's render view after init. Its buttons open camera 0
 * and start pushing to a fixed RTMP address.
 */
package com.zalrevio.yunke.llhkb;

import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalrevio.yunke.lib_livecore.push.PushHelper;

public class TestPushActivity extends FragmentActivity {
    private SurfaceView surfaceView;
    private LinearLayout lineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testlivepush);
        lineLayout = findViewById(R.id.line);
        PushHelper.getInstance().init(this);
        surfaceView = new SurfaceView(this);
        lineLayout.addView(surfaceView,new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        // The render view is attached only after PushHelper init and after the view has been added
        // to the layout.
        PushHelper.getInstance().setRenderView(surfaceView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TestLiveActivity", "onDestroy() called");

    }

    public void openCamera(View view) {
        // Camera 0 is opened only by this button, separately from starting the push.
        PushHelper.getInstance().openCamera(0);
    }

    public void startPush(View view) {
        PushHelper.getInstance().startPush("rtmp://push-rtmp-hs-f5.douyincdn.com/third/stream-YOUR_STREAM_ID?arch_hrchy=w1&exp_hrchy=w1&expire=YOUR_EXPIRE&sign=YOUR_SIGN&t_id=YOUR_T_ID&volcSecret=YOUR_SECRET&volcTime=YOUR_TIME");

    }

    public void addAudioSteam(View view) {


    }
}
