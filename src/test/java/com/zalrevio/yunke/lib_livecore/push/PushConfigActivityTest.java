/*
 * Tests PushConfigActivity against its push_config SharedPreferences: the bitrate and fps fields
 * show stored ints and fall back to defaults for missing keys, and saving with a blank field shows
 * a toast and stores nothing.
 */
package com.zalrevio.yunke.lib_livecore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.EditText;


import com.zalrevio.yunke.lib_livecore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushConfigActivityTest {

    /**
     * Reads the current text of the EditText with the given view id.
     */
    private static String text(PushConfigActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredBitratesAndFpsAndDefaultsForTheRest() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are in place before the activity is built
        // and reads them.
        context.getSharedPreferences("push_config", Context.MODE_PRIVATE).edit()
                .putInt("CAPTURE_MIX_BITRATE", 4200).putInt("CAPTURE_FPS", 30).commit();

        PushConfigActivity activity = Robolectric.buildActivity(PushConfigActivity.class).setup().get();

        assertEquals("4200", text(activity, R.id.mix_BITRATE_ET));
        assertEquals("30", text(activity, R.id.CAPTURE_FPS_ET));
        // Keys never stored fall back to defaults: 1000 for minimum bitrate and 2500 for default
        // bitrate.
        assertEquals("1000", text(activity, R.id.CAPTURE_MIN_BITRATE_ET));
        assertEquals("2500", text(activity, R.id.DEFAULT_BITRATE_ET));
    }

    @Test
    public void anEmptyFieldAsksForNumbersInsteadOfCrashing() {
        PushConfigActivity activity = Robolectric.buildActivity(PushConfigActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.CAPTURE_FPS_ET)).setText("");

        // Called directly with a null view, as a click handler would be, without needing the
        // button.
        activity.saveAndExit(null);

        assertEquals("Enter a number in each field", ShadowToast.getTextOfLatestToast());
        // The blank fps field means no key is written at all.
        assertFalse(activity.getSharedPreferences("push_config", Context.MODE_PRIVATE).contains("CAPTURE_FPS"));
    }
}
