/*
 * A lazily created singleton builds a translucent overlay in its constructor, anchored to the top
 * of the screen, with a scrolling text view and a centred countdown label; show adds it to the
 * window manager and dismiss removes it. All timing runs on one main-looper Handler. tick reposts
 * itself once a second while remaining is above zero, then hides the label and hands over to
 * scroll, which reposts itself every timeInterval ms. Both show and dismiss clear every pending
 * post first, so a second show restarts the countdown rather than starting a second chain.
 */
package com.zalrevio.libteleprompter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The floating teleprompter: one window per process over other apps (needs the overlay grant), in
 * which the text scrolls up by one step every timeInterval ms after a countdown of countdown
 * seconds. Back pressed on the window is passed to the Callback set with setCallback.
 */
public class Teleprompter {
    public interface Callback {
        void onBack();
    }

    private static Teleprompter instance;
    /**
     * Static, so it is read afresh on each back-key release and survives setCallback calls made
     * before getInstance.
     */
    private static Callback callback;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final FrameLayout window;
    private final ScrollView scrollView;
    private final TextView textView;
    private final TextView countdownView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Method references kept as fields so each post reuses the same Runnable objects.
     */
    private final Runnable ticker = this::tick;
    private final Runnable scroller = this::scroll;
    /**
     * Pixels moved per scroll step, 2 dp rounded. For example, density 3 gives 6 px, which at the
     * default 250 ms interval is 24 px a second.
     */
    private final int step;
    /**
     * Read at each post, so a change takes effect from the next step.
     */
    private long timeInterval = 250;
    private int countdown;
    private int remaining;
    /**
     * Guards addView and removeView so the window is added and removed only once each.
     */
    private boolean shown;

    public static synchronized Teleprompter getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new Teleprompter(context.getApplicationContext());
        }
        return instance;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    private Teleprompter(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float density = context.getResources().getDisplayMetrics().density;
        step = Math.round(2 * density);
        window = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Keys other than back take the normal dispatch path.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }
                // Both the down and the up event are consumed, but onBack fires only on the up, so
                // one press gives one call.
                if (event.getAction() == KeyEvent.ACTION_UP && callback != null) {
                    callback.onBack();
                }
                return true;
            }
        };
        // ARGB colour with alpha 0x99, about 60% opaque black.
        window.setBackgroundColor(0x99000000);
        scrollView = new ScrollView(context);
        textView = new TextView(context);
        int padding = Math.round(12 * density);
        textView.setPadding(padding, padding, padding, padding);
        scrollView.addView(textView);
        window.addView(scrollView);
        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(48);
        window.addView(countdownView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Full width and 200 dp tall. API 26 and up require TYPE_APPLICATION_OVERLAY for overlays.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the apps behind it, and
        // leaving out FLAG_NOT_FOCUSABLE lets the window take the back key.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, Math.round(200 * density),
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Size in sp. */
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /** Seconds counted down before the text starts to scroll. */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void show() {
        show(false);
    }

    /** Shows the window (if not shown) and restarts the countdown; fromStart scrolls back to the top first. */
    public void show(boolean fromStart) {
        if (fromStart) {
            scrollView.scrollTo(0, 0);
        }
        if (!shown) {
            windowManager.addView(window, params);
            shown = true;
        }
        // Drops any pending tick or scroll before the countdown starts again.
        handler.removeCallbacksAndMessages(null);
        remaining = countdown;
        countdownView.setVisibility(View.VISIBLE);
        // Called directly so the first number appears at once. With countdown 3 it shows 3, 2 and
        // 1 a second apart; one second after 1 the label hides and scrolling starts timeInterval
        // later. With countdown 0 the label hides immediately.
        tick();
    }

    public void dismiss() {
        // Stops the timers even when the window was not shown.
        handler.removeCallbacksAndMessages(null);
        if (shown) {
            windowManager.removeView(window);
            shown = false;
        }
    }

    public boolean isShow() {
        return shown;
    }

    private void tick() {
        if (remaining > 0) {
            // Post-decrement shows the current value and then lowers it.
            countdownView.setText(String.valueOf(remaining--));
            handler.postDelayed(ticker, 1000);
            return;
        }
        countdownView.setVisibility(View.GONE);
        handler.postDelayed(scroller, timeInterval);
    }

    private void scroll() {
        // Past the end, ScrollView clamps the position, so the loop keeps posting until dismiss or
        // show clears it.
        scrollView.scrollBy(0, step);
        handler.postDelayed(scroller, timeInterval);
    }
}
