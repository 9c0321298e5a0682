// Stand-in for Alibaba's live pusher SDK (AlivcLivePusher): an error reported to the error listener.
package com.alivc.live.pusher;

public class AlivcLivePushError {
    /** Reported when a push is asked for while the SDK licence is not granted. */
    public static final int ALIVC_PUSHER_ERROR_SDK_LICENSE_INVALID = -1;

    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AlivcLivePushError{code=" + code + ", msg='" + msg + "'}";
    }
}
