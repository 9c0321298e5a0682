// Stand-in for the DouYin broadcast SDK (open live): result of initialising the SDK.
package com.bytedance.android.openlive.broadcast.api;

public interface InitializeCallback {
    void onInitializeSuccess();

    void onInitializeFail(String msg);
}
