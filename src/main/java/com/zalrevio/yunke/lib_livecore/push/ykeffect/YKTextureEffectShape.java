/*
 * Renders an input texture into a target texture through one framebuffer, using a shader from the
 * ykalgorithm native library or the built-in pass-through sources. init compiles the program,
 * caches attribute and uniform locations, uploads position and texture-coordinate VBOs, and
 * creates the framebuffer plus an owned empty texture. render binds these each frame and feeds
 * face-reshaping, smoothing and green-matting uniforms. Setters only change Java fields that the
 * next render uploads. The thin-face strength is eased toward its target by an ObjectAnimator
 * whose listener writes the field render reads.
 */
package com.zalrevio.yunke.lib_livecore.push.ykeffect;

import static android.opengl.GLES20.*;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import com.zalrevio.yunke.lib_livecore.core.camera.common.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class YKTextureEffectShape {
    static {
        // 加载 ykalgorithm 原生库
        System.loadLibrary("ykalgorithm-lib");
    }
    /**
     * These pass-through shaders declare only position, inputTextureCoordinate and tex_sampler.
     * With them, every effect uniform location looked up in init comes back -1.
     */
    final String vertexShaderSource =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "varying vec2 v_TexCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = position;\n" +
                    "    v_TexCoord = inputTextureCoordinate.xy;\n" +
                    "}";

    final String fragmentShaderSource =
            "precision mediump float;\n" +
                    "varying vec2 v_TexCoord;\n" +
                    "uniform sampler2D tex_sampler;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(tex_sampler, v_TexCoord);\n" +
                    "}";

    /**
     * 创建特效着色器程序
     * @return 程序 ID
     */
    public native int createEffectProgram();

    private int width, height;
    private int mProgram;

    private int mTexSamplerHandle;
    private int mTexCoordHandle;
    private int mPosCoordHandle;

    private int[] textureArray = new int[1];
    private int texture = -1;
    private final int[] fFrame = new int[1];
    private final int[] vboIds = new int[2];

    private static final int FLOAT_SIZE_BYTES = 4;

    /**
     * Four clip-space vertices with four components each (x, y, z = 0, w = 1), in triangle-strip
     * order; render reads them with size 4.
     */
    float[] vertices = {-1.0f, -1.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f};

    float[] textureCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 1.0f};

    /**
     * The fields from here down to facePoints hold uniform locations, not values. GL returns -1
     * for a name the program lacks, and glUniform calls on -1 are ignored.
     */
    private int hasFace = -1;
    private int aspectRatio = -1;
    private int thinFaceDelta = -1;
    private int bigEyeDelta = -1;
    private int facePoints = -1;
    private float smooth = 0;
    private int smoothHandle = -1;
    private float thinFaceDeltaData = 0;
    private float bigEyeDeltaData = 0;
    private int enableThinFaceLocation = -1;
    private int enableGreenMattingLocation = -1;
    private int isOpenThinFace = 0;
    private int isOpenGreenMatting = 0;

    public YKTextureEffectShape() {
        // The listener is created once and kept, so stopAnimator can remove exactly this instance
        // before it is added again.
        listener = animation -> thinFaceDeltaData = (Float) animation.getAnimatedValue();
        animator = new ObjectAnimator();
    }

    public int init(int width, int height) {
        return init(width, height, false);
    }

    public int init(int width, int height, boolean useNative) {
        // A texture id other than -1 means init already ran. Later calls then return the same
        // texture and ignore new sizes and the useNative choice; release resets it to -1 so init
        // can run again.
        if (texture != -1) {
            return texture;
        }
        this.width = width;
        this.height = height;
        if (useNative) {
            mProgram = createEffectProgram();
        } else {
            mProgram = GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);
        }
        mTexSamplerHandle = glGetUniformLocation(mProgram, "tex_sampler");
        mTexCoordHandle = glGetAttribLocation(mProgram, "inputTextureCoordinate");
        mPosCoordHandle = glGetAttribLocation(mProgram, "position");

        hasFace = glGetUniformLocation(mProgram, "hasFace");
        aspectRatio = glGetUniformLocation(mProgram, "aspectRatio");
        thinFaceDelta = glGetUniformLocation(mProgram, "thinFaceDelta");
        bigEyeDelta = glGetUniformLocation(mProgram, "bigEyeDelta");
        facePoints = glGetUniformLocation(mProgram, "facePoints");
        smoothHandle = glGetUniformLocation(mProgram, "smooth");

        enableThinFaceLocation = glGetUniformLocation(mProgram, "enableThinFace");
        enableGreenMattingLocation = glGetUniformLocation(mProgram, "enableGreenMatting");

        // VBO
        glGenBuffers(vboIds.length, vboIds, 0);
        glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
        FloatBuffer vertexBuffer =
                ByteBuffer.allocateDirect(vertices.length * FLOAT_SIZE_BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        glBufferData(GL_ARRAY_BUFFER, vertices.length * FLOAT_SIZE_BYTES, vertexBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, vboIds[1]);

        FloatBuffer textureBuffer =
                ByteBuffer.allocateDirect(textureCoords.length * FLOAT_SIZE_BYTES)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);
        glBufferData(GL_ARRAY_BUFFER, textureCoords.length * FLOAT_SIZE_BYTES, textureBuffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        // FBO
        glGenFramebuffers(1, fFrame, 0);

        // Texture
        textureArray = new int[1];
        glGenTextures(1, textureArray, 0);
        texture = textureArray[0];
        glBindTexture(GL_TEXTURE_2D, texture);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        // 这里的 NULL 很关键：表示你只是创建了一个 空纹理，不填像素数据
        glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);

        glBindTexture(GL_TEXTURE_2D, 0);
        // glFinish waits for all queued setup commands so that glGetError reflects this init; only
        // one pending error flag is read.
        glFinish();
        int error = glGetError();
        if (error != GL_NO_ERROR) {
            Log.e("TAG", "GLES20 error", new Throwable("" + error));
        }

        return texture;

    }

    public int render(int textureID, int targetTexture) {
        // This overload assumes no face, so only the smoothing and green-matting uniforms matter.
        // The aspect ratio is width/height from init, e.g. 720×1280 gives 0.5625.
        return render(textureID, targetTexture, 0, width / (float) height, new float[1]);
    }

    public int render(int textureID, int targetTexture, int hasFace, float[] facePoints) {
        return render(textureID, targetTexture, hasFace, width / (float) height, facePoints);
    }

    public int onlyRender(int textureID, int targetTexture) {
        // This method sets no viewport, vertex attributes or uniforms, so it draws with whatever
        // the program and attribute arrays hold from an earlier render.
        glBindFramebuffer(GL_FRAMEBUFFER, fFrame[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, targetTexture, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureID);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        glUseProgram(mProgram);
        // Draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        glFlush();
        return 0;
    }

    public int render(int textureID, int targetTexture, int hasFace, float aspectRatio, float[] facePoints) {
        glUseProgram(mProgram);

        // Bind frame buffer
        glBindFramebuffer(GL_FRAMEBUFFER, fFrame[0]);

        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, targetTexture, 0);
        glViewport(0, 0, width, height);

        // Attributes are re-pointed every frame because attribute array state is global to the
        // GLES 2 context, not stored per program.
        glBindBuffer(GL_ARRAY_BUFFER, vboIds[0]);
        glVertexAttribPointer(mPosCoordHandle, 4, GLES20.GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(mPosCoordHandle);

        glBindBuffer(GL_ARRAY_BUFFER, vboIds[1]);
        glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(mTexCoordHandle);
        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureID);
        glUniform1i(mTexSamplerHandle, 0);

        // Face uniforms are uploaded only when the caller reports a face (hasFace > 0) and
        // thin-face/big-eye is on. Otherwise enableThinFace is 0, and the other face uniforms keep
        // whatever values the program last received.
        if (hasFace > 0 && isOpenThinFace > 0) {
            glUniform1i(this.hasFace, hasFace);
            glUniform1f(this.aspectRatio, aspectRatio);
            glUniform1f(thinFaceDelta, thinFaceDeltaData);
            glUniform1f(bigEyeDelta, bigEyeDeltaData);
            glUniform1fv(this.facePoints, facePoints.length, facePoints, 0);
            glUniform1i(enableThinFaceLocation, 1);

            hasFace();
        } else {
            noFace();
            glUniform1i(enableThinFaceLocation, 0);
        }
        GLES31.glUniform1f(smoothHandle, smooth);
        glUniform1i(enableGreenMattingLocation, isOpenGreenMatting);
        // Draw
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        // Unbind frame buffer
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        glFinish();
        return 0;
    }

    /**
     * True means the next frame with a face should (re)start the thin-face animation. hasFace
     * clears it; noFace and thinFaceDeltaData set it.
     */
    boolean changeStatus = true;

    /**
     * Called on every face frame, but it only acts on the first one after changeStatus is set,
     * starting an ease from the current strength to targetThinFaceDeltaData.
     */
    private void hasFace() {
        if (changeStatus) {
            changeStatus = false;
            setThinFaceDelta(targetThinFaceDeltaData);
        }
    }

    /**
     * On a no-face frame, this stops any running animation once and then forces the strength back
     * to 0 each time, so the next face frame eases up from 0.
     */
    private void noFace() {
        if (!changeStatus) { //说明需要关闭
            changeStatus = true;
            stopAnimator();
        }
        thinFaceDeltaData = 0;
    }

    public void setSmooth(float f) {
        smooth = f;
    }

    public void setBigEyeDeltaData(float bigEyeDeltaData) {
        // Input is capped at 100 (nothing caps the low end) and divided by 1000, so 50 becomes
        // 0.05 and 150 becomes 0.1. The zero test below sees the capped raw value, while
        // targetThinFaceDeltaData is already scaled.
        if (bigEyeDeltaData > 100) {
            bigEyeDeltaData = 100;
        }
        this.bigEyeDeltaData = bigEyeDeltaData / 1000;
        if (targetThinFaceDeltaData == 0 && bigEyeDeltaData == 0) {
            closeFaceApply();
        } else {
            openFaceApply();
        }
    }

    /**
     * open 瘦脸和大眼  需要进行人脸识别返回相关数据
     */
    public void openFaceApply() {
        isOpenThinFace = 1;
    }

    /**
     * close 瘦脸和大眼  不需要进行人脸识别返回相关数据
     */
    public void closeFaceApply() {
        isOpenThinFace = 0;
    }

    public int isOpenThinFace() {
        return isOpenThinFace;
    }

    public int isOpenGreenMatting() {
        return isOpenGreenMatting;
    }

    public void openGreenMatting() {
        isOpenGreenMatting = 1;
    }

    public void closeGreenMatting() {
        isOpenGreenMatting = 0;
    }

    /**
     * 在 1.5 秒内以动画过渡到指定值
     * @param thinFaceDelta 目标瘦脸强度
     */
    private void setThinFaceDelta(float thinFaceDelta) {
        if (thinFaceDeltaData == thinFaceDelta) {
            return;
        }
        // Cancelling and removing the listener first keeps exactly one copy of it attached, since
        // addUpdateListener below appends.
        stopAnimator();
        animator.setDuration(1500);
        animator.setFloatValues(thinFaceDeltaData, thinFaceDelta);
        animator.addUpdateListener(listener);
        animator.start();
    }

    ValueAnimator.AnimatorUpdateListener listener;

    ObjectAnimator animator;

    private void stopAnimator() {
        animator.cancel();
        animator.removeUpdateListener(listener);
    }

    private float targetThinFaceDeltaData = 0;

    public void thinFaceDeltaData(float thinFaceDeltaData) {
        // The parameter shadows the field: after capping at 100 it is divided by 20 for the
        // target, so 100 becomes 5.0 and 40 becomes 2.0. The zero test uses the capped raw value
        // alongside the already-scaled bigEyeDeltaData field.
        if (thinFaceDeltaData > 100) {
            thinFaceDeltaData = 100;
        }
        this.targetThinFaceDeltaData = thinFaceDeltaData / 20;
        changeStatus = true;
        if (thinFaceDeltaData == 0 && bigEyeDeltaData == 0) {
            closeFaceApply();
        } else {
            openFaceApply();
        }
    }

    public void release() {
        // Resetting texture to -1 lets init run again. The program, texture, buffers and
        // framebuffer names are deleted, but the cached locations remain in their fields.
        glDeleteProgram(mProgram);
        GLES31.glDeleteTextures(textureArray.length, textureArray, 0);
        texture = -1;
        GLES31.glDeleteBuffers(vboIds.length, vboIds, 0);
        GLES31.glDeleteFramebuffers(1, fFrame, 0);
    }

    public int getWidth() {
        return width;
    }
}
