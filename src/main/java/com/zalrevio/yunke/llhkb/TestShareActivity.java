/*
 * Drives manual share tests from one screen: click handlers build a JSON request with a mediaType
 * and a data array of media paths or URIs, and publish hands it to a share manager that is created
 * and initialised on first use and then kept. Media come from fixed files in the app's external
 * Downloads folder, from a video picked in the media store, or from a file fetched by a bound
 * CoreService, whose observer shows progress in tipTV and publishes the downloaded path once it
 * completes. downLoadService is set when the binder connects and cleared on disconnect or unbind,
 * and the start, stop and unbind paths each test it before acting.
 */
package com.zalrevio.yunke.llhkb;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalrevio.yunke.lib_livecore.auth.IShareManager;
import com.zalrevio.yunke.lib_livecore.auth.douyin.DouYinShareManager;
import com.zalrevio.yunke.lib_ykbase.download.CoreService;
import com.zalrevio.yunke.lib_ykbase.download.DownLoadObserver;
import com.zalrevio.yunke.lib_ykbase.download.bean.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestShareActivity extends FragmentActivity {

    /**
     * Created lazily by publish and reused by every later publish, so sdkInit runs at most once
     * per activity instance.
     */
    IShareManager iShareManager;
    /**
     * Tags the picker request so onActivityResult only handles results that came from openPic.
     */
    int REQUEST_CODE_PICK_IMAGE = 99;
    /**
     * Written from the binding callbacks and read by the click handlers; null means no service is
     * bound.
     */
    private volatile CoreService downLoadService;
    /**
     * Replaced each time the service is bound anew and kept after unbinding, so doUnbindService
     * guards on downLoadService rather than on this.
     */
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_test);
        // Must be set before any download starts, since onNext posts its progress text into this
        // view.
        tipTV = findViewById(R.id.tip);
    }

    /**
     * Sends mediaType 2 with one image path and one video path, both under the app-specific
     * external Downloads folder.
     */
    public void publishMix(View view) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaType", 2);
            JSONArray data = new JSONArray();
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/2.png");
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/1.mp4");
            jsonObject.put("data", data);
        } catch (JSONException e) {
        }

        // If a put throws, the exception is dropped and the partly filled object is still
        // published.
        publish(jsonObject);
    }

    public void publishImages(View view) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            // mediaType 0 goes with a single image path here.
            jsonObject.put("mediaType", 0);
            JSONArray data = new JSONArray();
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/2.png");
            jsonObject.put("data", data);
        } catch (JSONException e) {
        }

        publish(jsonObject);
    }

    public void publishVideos(View view) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            // mediaType 1 goes with a single video path here.
            jsonObject.put("mediaType", 1);
            JSONArray data = new JSONArray();
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/1.mp4");
            jsonObject.put("data", data);
        } catch (JSONException e) {
        }

        publish(jsonObject);
    }

    /**
     * Builds the same two-item mediaType 2 payload as publishMix.
     */
    public void publishMixs(View view) throws Exception {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaType", 2);
            JSONArray data = new JSONArray();
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/2.png");
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/1.mp4");
            jsonObject.put("data", data);
        } catch (JSONException e) {
        }
        publish(jsonObject);
    }

    /**
     * The manager is built and sdkInit called before the first publish, with a clientKey entry in
     * the init JSON; the init result is only logged, and publish runs straight after without
     * waiting for that callback.
     */
    private void publish(JSONObject jsonObject) {
        if (iShareManager == null) {
            iShareManager = new DouYinShareManager();
            try {
                JSONObject initJsonObject = new JSONObject();
                initJsonObject.put("clientKey", "");
                iShareManager.sdkInit(initJsonObject.toString(), new IShareManager.InitCallback() {
                    @Override
                    public void callback(String result) {
                        Log.e("TAG", "callback() called with: result = [" + result + "]");
                    }
                });
            } catch (JSONException e) {
            }
        }
        // The request travels as a JSON string; each start, success or failure callback is only
        // logged together with its publishId.
        iShareManager.publish(this, jsonObject.toString(), new IShareManager.ShareCallback() {
            @Override
            public void onStart(String publishId) {
                Log.e("TAG", "onStart() called with: publishId = [" + publishId + "]");
            }

            @Override
            public void onSuccess(String publishId, String result) {
                Log.e("TAG", "onSuccess() called with: publishId = [" + publishId + "], result = [" + result + "]");
            }

            @Override
            public void onFailed(String publishId, int errorCode, String msg) {
                Log.e("TAG", "onFailed() called with: publishId = [" + publishId + "], errorCode = [" + errorCode + "], msg = [" + msg + "]");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still bound when the screen closes lets its service go.
        if (mServiceConnection != null) doUnbindService(this, mServiceConnection);
    }

    public void openPic(View view) {
        // The picker lists external video media even though the request code is named for images;
        // the chosen item comes back through onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match before the pick is published.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            // 获取用户选择的文件的Uri
            Uri imageUri = data.getData();
            // 使用Uri获取文件的绝对路径
            String imagePath = getPathFromUri(imageUri);
            // The resolved file path is only logged; the payload built below carries the content
            // URI string instead.
            Log.e("TAG", "onActivityResult() called with: uri = [" + imageUri.toString() + "], imagePath = [" + imagePath + "], data = [" + data + "]");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mediaType", 1);
                JSONArray imgArr = new JSONArray();
                imgArr.put(imageUri.toString());
                jsonObject.put("data", imgArr);
            } catch (JSONException e) {
            }
            publish(jsonObject);
        }

    }

    /**
     * Reads the DATA column from the first row the content resolver returns for the URI, then
     * closes the cursor; getColumnIndexOrThrow throws IllegalArgumentException when that column is
     * absent.
     */
    private String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        cursor.close();
        return imagePath;
    }

    /**
     * Pairs mediaType 0, which the other handlers use for images, with the .mp4 path.
     */
    public void publishError(View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaType", 0);
            JSONArray data = new JSONArray();
            data.put(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/1.mp4");
            jsonObject.put("data", data);
        } catch (JSONException e) {
        }
        publish(jsonObject);
    }

    /**
     * Source fetched by downLoadVideoPublish and stopped by PauseDownLoad.
     */
    String url = "http://media.example/app-resource/1.0.0/sample_video_1080p.mp4";
    TextView tipTV;


    /**
     * With no service bound, binds CoreService with BIND_AUTO_CREATE and starts the download only
     * once the binder arrives; otherwise starts it on the bound service at once.
     */
    public void downLoadVideoPublish(View view) {
        if (downLoadService == null) {
            Intent intent = new Intent(this, CoreService.class);
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast holds only for the binder CoreService returns within this process.
                    CoreService.MyBinder binder = (CoreService.MyBinder) service;
                    downLoadService = binder.getService();
                    startDownLoad(downLoadService, url, TestShareActivity.this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // After a disconnect the next click binds again instead of reusing a dead
                    // service.
                    downLoadService = null;
                }
            };
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            startDownLoad(downLoadService, url, TestShareActivity.this);
        }

    }

    /**
     * Stops the same url; does nothing when no service is bound.
     */
    public void PauseDownLoad(View view) {
        stopDownLoad(url);
    }

    private void startDownLoad(CoreService downLoadService, String url, Activity activity) {
        downLoadService.startDownLoad(url, new DownLoadObserver() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {

            }

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // Posting runs the text update on the UI thread whatever thread delivers onNext.
                tipTV.post(() -> {
                    // Shows progress over total after the label, so 5 of 20 reads as 5/20.
                    tipTV.setText("进度：" + downloadInfo.getProgress() + "/" + downloadInfo.getTotal());
                });
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Unbinds only when the service reports no download still running; doUnbindService
                // then clears downLoadService, so onDestroy will not unbind the same connection a
                // second time.
                if (!isDownLoad()) {
                    if (mServiceConnection != null)
                        doUnbindService(activity, mServiceConnection);
                }
                // downloadInfo here is a member inherited from DownLoadObserver, not a parameter;
                // an empty path is treated as a paused download and only logged.
                if (!TextUtils.isEmpty(downloadInfo.getPath())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mediaType", 1);
                        JSONArray imgArr = new JSONArray();
                        imgArr.put(downloadInfo.getPath());
                        jsonObject.put("data", imgArr);
                        // Only the downloaded-video share adds title and text fields to the
                        // request.
                        jsonObject.put("title", "分享视频1");
                        jsonObject.put("text", "分享视频2");
                    } catch (JSONException e) {
                    }
                    publish(jsonObject);
                } else {
                    Log.e("TAG", "onComplete() called 下载暂停");
                }
            }
        });
    }

    /**
     * With no service bound there is no download to stop, so nothing happens.
     */
    public void stopDownLoad(String url) {
        if (downLoadService != null) downLoadService.stopDownLoad(url);
    }

    /**
     * True only when a service is bound and reports a download in progress; with no service it is
     * false.
     */
    private boolean isDownLoad() {
        if (downLoadService != null && downLoadService.isDownLoading())
            return downLoadService.isDownLoading();
        else
            return false;
    }

    /**
     * Only the first call after binding unbinds, because it then clears downLoadService and later
     * calls skip the block; a failure from unbindService is rethrown unchecked.
     */
    public void doUnbindService(Activity activity, ServiceConnection serviceConnection) {
        if (downLoadService != null) {
            try {
                activity.unbindService(serviceConnection);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            downLoadService = null;
        }
    }
}
