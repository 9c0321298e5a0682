// Stand-in for the DouYin broadcast SDK (open live): result of signing in.
package com.bytedance.android.openlive.broadcast.api;

public interface AccountAuthCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
