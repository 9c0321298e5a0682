// Stand-in for the DouYin broadcast SDK (open live): what the start-live dialog reports.
package com.bytedance.android.openlive.broadcast.api;

import android.app.Activity;

import com.bytedance.android.openlive.broadcast.api.model.ResumeLiveResp;
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp;

public interface IBroadcastDialogCallback {
    boolean canAttach(Activity activity);

    void onCreateResult(StartLiveResp resp);

    void onContinueResult(ResumeLiveResp resp);

    void onCancel();

    void onError(int code, String msg);

    void onEvent(int event);

    void onClose();
}
