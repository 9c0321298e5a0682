/*
 * A manual test console for the push SDK: each action appends its result to a scrolling TextView,
 * and long-pressing the TextView copies its text. Launch and new intents are parsed the same way
 * as in RNPushModule.dispatchIntent, so a mic_scheme .../push link shows either its $-wrapped JSON
 * payload or its query parameters. Public View handlers build a sample push intent URI, fetch
 * token bind info, check or request notification permission, set a random badge and open
 * TestPush2Activity. Pass-through messages are toasted while the activity exists.
 */
package com.zalrevio.yunke.llhkb.rnpush;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.zalrevio.push.OnPassThroughListener;
import com.zalrevio.push.OnTokenListener;
import com.zalrevio.push.Push;
import com.zalrevio.push.common.PushChannel;
import com.zalrevio.yunke.llhkb.R;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TestPushActivity extends AppCompatActivity implements OnPassThroughListener {
    /**
     * One shared Gson serialises the token maps for display.
     */
    private static final Gson sGson = new Gson();

    private TextView mConsole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpush);

        mConsole = findViewById(R.id.console);
        mConsole.setMovementMethod(ScrollingMovementMethod.getInstance());

        parserIntent("onCreate");

        // Returning false leaves the long click unconsumed.
        mConsole.setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData mClipData = ClipData.newPlainText("Label", mConsole.getText());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            }
            return false;
        });

        Push.getInstance().addOnPassThroughListener(this);
    }

    @Override
    protected void onDestroy() {
        Push.getInstance().removeOnPassThroughListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // parserIntent reads getIntent, which without setIntent would still return the launch
        // intent.
        setIntent(intent);
        parserIntent("onNewIntent");
    }

    private void parserIntent(String type) {
        // The source line is appended even when the intent has no data.
        mConsole.append("\n\n" + "source: " + type);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        Log.d("TAG", "parserIntent() called with: source = [" + type + "]");
        if ("mic_scheme".equals(data.getScheme()) && "/push".equals(data.getPath())) {
            try {
                String uriString = data.toString();
                int start = uriString.indexOf("$");
                int end = uriString.lastIndexOf("$");
                // The JSON between the first and last $ is parsed; without two $ signs the whole
                // URI fails to parse and the query fallback runs.
                if (start > 0 && end > start) {
                    uriString = uriString.substring(start + 1 ,end);
                }
                JSONObject jsonObject = new JSONObject(uriString);
                mConsole.append("\n" + jsonObject.toString());
            } catch (Exception e) {
                try {
                    // The fallback shows only non-empty query parameters: ?a=1&b= prints
                    // {"a":"1"}.
                    JSONObject jsonObject = new JSONObject();
                    for (String queryParameterName : data.getQueryParameterNames()) {
                        String value = data.getQueryParameter(queryParameterName);
                        if (!TextUtils.isEmpty(value)) {
                            jsonObject.put(queryParameterName, value);
                        }
                    }
                    mConsole.append("\n" + jsonObject.toString());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // Only push-scheme intents are cleared; any other intent stays set.
            setIntent(null);
        }
    }

    public void getIntentURI(View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("key1", "value1");
            object.put("key2", "value2");
            object.put("key3", "value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(MessageFormat.format("mic_scheme://{0}/push?${1}$", getPackageName(), object.toString()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward, clears the activities
        // above it and hands it the link through onNewIntent instead of creating a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The intent: URI string is only printed and logged; nothing is launched.
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        mConsole.append("\n\n" + "intentUri: " + intentUri);
        Timber.d("intentUri: %s", intentUri);
    }

    public void getPushToken(View view) {
        Push.getInstance().getBindInfo(new OnTokenListener() {
            @Override
            public void onTokenSuccess(Map<PushChannel, String> pushTokenGroup) {
                final String json = sGson.toJson(pushTokenGroup);
                // runOnUiThread keeps the TextView update on the main thread, whichever thread the
                // listener runs on.
                runOnUiThread(() -> mConsole.append("\n\n" + "BindInfo: " + json));
                Timber.d("manufacturer: %s, onTokenSuccess: %s", Push.getInstance().getPushManufacturer(), json);
            }

            @Override
            public void onTokenError(Map<PushChannel, String> pushTokenGroup) {
                final String json = sGson.toJson(pushTokenGroup);
                // Success and error use the same console label; only the log line tells them
                // apart.
                runOnUiThread(() -> mConsole.append("\n\n" + "BindInfo: " + json));
                Timber.d("onTokenError: %s", json);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 响应 requestNotificationPermission() 请求
        if (requestCode == 1) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    mConsole.append("\n\n" + "安卓13以上设备：通知权限被拒绝");
                    return;
                }
            }
            mConsole.append("\n\n" + "安卓13以上设备：通知权限已开启");
        }
    }

    public void isNotificationsEnabled(View view) {
        boolean isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        mConsole.append("\n\n通知开启: " + isEnabled);
    }

    public void requestNotificationPermission(View view) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that the SDK's own
        // request is used and the console notes its limited reach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 1);
        } else {
            Push.getInstance().requestNotificationPermission(this);
            mConsole.append("\n\n安卓13以下设备请求通知权限（目前仅在OPPO设备 Color OS 12.1以下有效）");
        }
    }

    public void toSecondAty(View view) {
        TestPush2Activity.start(this, 1);
    }

    public void setBadgeCount(View view) {
        // Picks a value from 0 to 99 inclusive.
        int count = new Random().nextInt(100);
        Push.getInstance().setBadgeCount(count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPassThrough(String message) {
        Timber.d("onPassThrough: %s", message);
        // The toast is posted through runOnUiThread so it is shown on the main thread.
        runOnUiThread(() -> Toast.makeText(TestPushActivity.this, message, Toast.LENGTH_SHORT).show());
    }
}
