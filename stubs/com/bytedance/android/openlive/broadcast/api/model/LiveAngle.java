// Stand-in for the DouYin broadcast SDK (open live): the room's picture angle.
package com.bytedance.android.openlive.broadcast.api.model;

public enum LiveAngle {
    STANDARD, ANGLE_180, ANGLE_360
}
