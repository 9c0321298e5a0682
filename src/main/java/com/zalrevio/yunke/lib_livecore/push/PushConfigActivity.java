/*
 * Shows the stored encoder bitrates and frame rate from the push_config preferences in editable
 * fields, and writes the edited values back before ending the process. The keys match those
 * BasePushManager.initPush reads, so saved values feed the next push initialization. Width, height
 * and audio settings are read but never shown or written here.
 */
package com.zalrevio.yunke.lib_livecore.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalrevio.yunke.lib_livecore.R;

public class PushConfigActivity extends FragmentActivity {

    /**
     * These fallbacks fill a field only when its key is absent from push_config; a stored value
     * always wins.
     */
    private static final int CAPTURE_WIDTH = 1080;
    private static final int CAPTURE_HEIGHT = 1920;
    private static final int CAPTURE_FPS = 20;
    private static final int CAPTURE_DEFAULT_BITRATE = 2500;
    private static final int CAPTURE_MIX_BITRATE = 3800;
    private static final int CAPTURE_MIN_BITRATE = 1000;
    private static final int CAPTURE_AUDIO_SAMPLE_RATE = 44100;
    private static final int CAPTURE_AUDIO_CHANNEL = 2;

    EditText CAPTURE_MIX_BITRATE_ET,CAPTURE_MIN_BITRATE_ET,DEFAULT_BITRATE_ET,CAPTURE_FPS_ET;
    SharedPreferences.Editor edit;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpushconfig);
        CAPTURE_MIX_BITRATE_ET = findViewById(R.id.mix_BITRATE_ET);
        CAPTURE_MIN_BITRATE_ET = findViewById(R.id.CAPTURE_MIN_BITRATE_ET);
        DEFAULT_BITRATE_ET = findViewById(R.id.DEFAULT_BITRATE_ET);
        CAPTURE_FPS_ET = findViewById(R.id.CAPTURE_FPS_ET);
        sp = getSharedPreferences("push_config", Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    /**
     * Refills the fields on every resume, overwriting any unsaved edits with the stored values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int width = sp.getInt("CAPTURE_WIDTH", CAPTURE_WIDTH);
        int height = sp.getInt("CAPTURE_HEIGHT", CAPTURE_HEIGHT);
        int fps = sp.getInt("CAPTURE_FPS", CAPTURE_FPS);
        int CAPTURE_DEFAULT_BITRATE_Temp = sp.getInt("CAPTURE_DEFAULT_BITRATE", CAPTURE_DEFAULT_BITRATE);
        int CAPTURE_MIX_BITRATE_Temp = sp.getInt("CAPTURE_MIX_BITRATE", CAPTURE_MIX_BITRATE);
        int CAPTURE_MIN_BITRATE_Temp = sp.getInt("CAPTURE_MIN_BITRATE", CAPTURE_MIN_BITRATE);
        int CAPTURE_AUDIO_SAMPLE_RATE_Temp = sp.getInt("CAPTURE_AUDIO_SAMPLE_RATE", CAPTURE_AUDIO_SAMPLE_RATE);
        int CAPTURE_AUDIO_CHANNEL_Temp = sp.getInt("CAPTURE_AUDIO_CHANNEL", CAPTURE_AUDIO_CHANNEL);
        CAPTURE_MIX_BITRATE_ET.setText(CAPTURE_MIX_BITRATE_Temp + "");
        CAPTURE_MIN_BITRATE_ET.setText(CAPTURE_MIN_BITRATE_Temp + "");
        DEFAULT_BITRATE_ET.setText(CAPTURE_DEFAULT_BITRATE_Temp + "");
        CAPTURE_FPS_ET.setText(fps +"");
    }

    /**
     * Empty or non-numeric text in any field saves nothing: a toast asks for numbers and the screen
     * stays open.
     */
    public void saveAndExit(View view) {
        int mix, min, defaultBitrate, fps;
        // All four fields are parsed before anything is written, so one bad field leaves every
        // stored value unchanged.
        try {
            mix = Integer.parseInt(CAPTURE_MIX_BITRATE_ET.getText().toString());
            min = Integer.parseInt(CAPTURE_MIN_BITRATE_ET.getText().toString());
            defaultBitrate = Integer.parseInt(DEFAULT_BITRATE_ET.getText().toString());
            fps = Integer.parseInt(CAPTURE_FPS_ET.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter a number in each field", Toast.LENGTH_SHORT).show();
            return;
        }
        // Integer.parseInt accepts zero and negative numbers, so any int value reaches the
        // preferences.
        edit.putInt("CAPTURE_DEFAULT_BITRATE", defaultBitrate);
        edit.putInt("CAPTURE_MIX_BITRATE", mix);
        edit.putInt("CAPTURE_MIN_BITRATE", min);
        edit.putInt("CAPTURE_FPS", fps);
        edit.apply();
        edit.commit();
        // Ends the whole process. BasePushManager.initPush returns early once initialized, so the
        // saved values take effect in a new process.
        System.exit(0);
    }
}
