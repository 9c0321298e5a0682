package com.zalrevio.yunke.lib_livecore.push.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duowan.vnnlib.VNN;
import com.ss.avframework.buffer.VideoFrame;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Runs face detection on capture frames on its looper's thread and reports the landmarks through
 * the callback. The face model is read from the app's external files, "vnn/face.vnnmodel"; without
 * it frames are ignored.
 */
public class ApplyFaceHandle extends Handler {

    public interface FaceCallBack {
        void onFace(VNN.VNN_FaceFrameDataArr faceFrameDataArr);
    }

    private static final int MSG_FRAME = 1;

    private final int faceId;
    private volatile FaceCallBack callBack;
    /**
     * On: only every second frame is analysed.
     */
    private volatile boolean fpsFilter = false;
    /**
     * On: frames are halved in each direction before detection.
     */
    private volatile boolean zipData = true;
    private int frameCount;

    public ApplyFaceHandle(Context context, Looper looper) {
        super(looper);
        File model = new File(context.getExternalFilesDir(null), "vnn/face.vnnmodel");
        faceId = VNN.createFace(new String[]{model.getAbsolutePath()});
    }

    public void setCallBack(FaceCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFPSFilter(boolean fpsFilter) {
        this.fpsFilter = fpsFilter;
    }

    public void setZipData(boolean zipData) {
        this.zipData = zipData;
    }

    /**
     * Called on the capture thread. A frame is dropped while the previous one is still waiting.
     */
    public void addTask(VideoFrame frame) {
        if (faceId == VNN.VNN_INVALID_HANDLE || hasMessages(MSG_FRAME)) {
            return;
        }
        if (fpsFilter && (frameCount++ & 1) == 1) {
            return;
        }
        // The capturer reuses its buffer after the sink returns, so the pixels are taken now.
        obtainMessage(MSG_FRAME, frame.getRotation(), 0, frame.getBuffer().toI420()).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        VideoFrame.I420Buffer i420 = (VideoFrame.I420Buffer) msg.obj;
        int step = zipData ? 2 : 1;
        int width = i420.getWidth() / step;
        int height = i420.getHeight() / step;
        int stride = i420.getStrideY();
        ByteBuffer y = i420.getDataY();
        byte[] gray = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                gray[row * width + col] = y.get(row * step * stride + col * step);
            }
        }
        i420.release();

        VNN.VNN_Image image = new VNN.VNN_Image();
        image.width = width;
        image.height = height;
        image.channels = 1;
        image.data = gray;
        image.pix_fmt = VNN.VNN_PixelFormat.VNN_PIX_FMT_GRAY8;
        image.mode_fmt = VNN.VNN_MODE_FMT.VNN_MODE_FMT_VIDEO;
        image.ori_fmt = orientation(msg.arg1);
        VNN.VNN_FaceFrameDataArr faces = new VNN.VNN_FaceFrameDataArr();
        FaceCallBack cb = callBack;
        if (VNN.applyFaceCpu(faceId, image, faces) == 0 && cb != null) {
            cb.onFace(faces);
        }
    }

    private static int orientation(int rotation) {
        switch (rotation) {
            case 90:
                return VNN.VNN_OrientationFormat.VNN_ORIENT_FMT_ROTATE_90R;
            case 180:
                return VNN.VNN_OrientationFormat.VNN_ORIENT_FMT_ROTATE_180;
            case 270:
                return VNN.VNN_OrientationFormat.VNN_ORIENT_FMT_ROTATE_90L;
            default:
                return VNN.VNN_OrientationFormat.VNN_ORIENT_FMT_DEFAULT;
        }
    }
}
