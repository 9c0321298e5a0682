/*
 * A test screen that shows a count passed in as an extra and opens a further copy of itself with
 * the count raised by one. It also logs whether two permissions are granted and toasts each
 * pass-through push message, listening from onCreate until onDestroy.
 */
package com.zalrevio.yunke.llhkb.rnpush;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrevio.push.OnPassThroughListener;
import com.zalrevio.push.Push;
import com.zalrevio.yunke.llhkb.R;

import timber.log.Timber;

public class TestPush2Activity extends AppCompatActivity implements OnPassThroughListener {
    public static void start(Context context, int count) {
        Intent intent = new Intent(context, TestPush2Activity.class);
        // NEW_TASK lets start be called from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    private int count;
    private TextView mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testpush2);
        initView();

        // Falls back to 1 when the intent carries no count extra.
        count = getIntent().getIntExtra("count", 1);
        mCount.setText("count: " + count);

        Push.getInstance().addOnPassThroughListener(this);
    }

    @Override
    protected void onDestroy() {
        Push.getInstance().removeOnPassThroughListener(this);
        super.onDestroy();
    }

    public void onTest(View view) {
        // The pre-increment also raises this screen's own count, so repeated taps from count 3
        // open screens showing 4, then 5.
        start(this, ++ count);
    }

    private void initView() {
        mCount = findViewById(R.id.count);
    }

    public void checkPermission(View view) {
        // Only logs whether each permission is granted; nothing is requested here.
        boolean check = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean check2 = getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        Timber.d("WRITE_EXTERNAL_STORAGE: %s", check);
        Timber.d("READ_PHONE_STATE: %s", check2);
    }

    @Override
    public void onPassThrough(String message) {
        Toast.makeText(this, getClass() + "-" + message, Toast.LENGTH_SHORT).show();
    }
}
