// Stand-in for the VNN face detector library (com.duowan.vnnlib): the detector is not rebuilt here.
// createFace opens a detector when its model files exist; applyFaceCpu then finds no faces.
package com.duowan.vnnlib;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class VNN {
    public static final int VNN_INVALID_HANDLE = 0;

    public static class VNN_MODE_FMT {
        public static final int VNN_MODE_FMT_VIDEO = 0;
    }

    public static class VNN_PixelFormat {
        public static final int VNN_PIX_FMT_GRAY8 = 7;
    }

    public static class VNN_OrientationFormat {
        public static final int VNN_ORIENT_FMT_DEFAULT = 0x00000000;
        public static final int VNN_ORIENT_FMT_ROTATE_90L = 0x00000001;
        public static final int VNN_ORIENT_FMT_ROTATE_90R = 0x00000002;
        public static final int VNN_ORIENT_FMT_ROTATE_180 = 0x00000004;
    }

    public static class VNN_Image {
        public long ori_fmt;
        public int pix_fmt;
        public int mode_fmt;
        public int width;
        public int height;
        public int channels;
        public byte[] data;
    }

    public static class VNN_FaceFrameData {
        public float[] faceLandmarks;
    }

    public static class VNN_FaceFrameDataArr {
        public VNN_FaceFrameData[] facesArr;
        public int facesNum;
    }

    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static final Set<Integer> faces = ConcurrentHashMap.newKeySet();

    public static int createFace(String[] modelPath) {
        if (modelPath == null || modelPath.length == 0) return VNN_INVALID_HANDLE;
        for (String p : modelPath) if (p == null || !new File(p).isFile()) return VNN_INVALID_HANDLE;
        int id = nextHandle.getAndIncrement();
        faces.add(id);
        return id;
    }

    /** Returns 0 and an empty result for an open detector, -1 for an unknown handle or no image. */
    public static int applyFaceCpu(int faceID, VNN_Image inputData, VNN_FaceFrameDataArr outData) {
        if (!faces.contains(faceID) || inputData == null || inputData.data == null) return -1;
        outData.facesNum = 0;
        outData.facesArr = new VNN_FaceFrameData[0];
        return 0;
    }

    public static int destroyFace(int faceID) {
        return faces.remove(faceID) ? 0 : -1;
    }
}
