// Stand-in for the live player's log helper (ByteDance's live player SDK): writes to android.util.Log.
package com.ss.videoarch.liveplayer.log;

import android.util.Log;

public class MyLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
