// Stand-in for the DouYin broadcast SDK (open live): who captures the picture (the app or a camera).
package com.bytedance.android.openlive.broadcast.api.model;

public enum CamType {
    APP, CAM
}
