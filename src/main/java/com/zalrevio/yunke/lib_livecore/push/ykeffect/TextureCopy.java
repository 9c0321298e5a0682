/*
 * Copies the contents of one GL texture into another by attaching each to its own framebuffer
 * object, both created once in the constructor. On contexts whose GL_VERSION reports ES 3,
 * copyTexture blits the color buffer from the read framebuffer to the draw framebuffer over the
 * same width×height rectangle. Otherwise it takes a separate branch that attaches only the
 * destination and binds the source to texture unit 0. Each completed call flushes and logs the
 * elapsed CPU time. A GL context must be current both when constructing and when calling, since
 * each issues GL commands.
 */
package com.zalrevio.yunke.lib_livecore.push.ykeffect;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

public class TextureCopy {

    private static final String TAG = "TextureCopy";

    private int readFBO;         // 源 FBO（用于回读）
    private int drawFBO;         // 目标 FBO（用于渲染）
    private int quadVAO;         // 全屏四边形顶点数组对象
    private int program;         // 渲染着色器程序（用于绘制 quad）

    private boolean isES3;       // OpenGL ES 是否为 3.0+

    public TextureCopy() {
        // 根据 GL_VERSION 判断是否为 ES 3.x
        String version = GLES20.glGetString(GLES20.GL_VERSION);
        // This is a plain substring test: a string such as "OpenGL ES 3.2 ..." selects the blit
        // path, while "OpenGL ES 2.0 ..." or a null result selects the GLES2 branch.
        isES3 = version != null && version.contains("OpenGL ES 3");
        int[] fbos = new int[2];
        // Both framebuffers are generated together and reused on every copy; only their
        // attachments change per call.
        GLES20.glGenFramebuffers(2, fbos, 0);
        readFBO = fbos[0];
        drawFBO = fbos[1];
    }

    /**
     * 复制纹理到目标纹理
     * @param srcTexId 源纹理 ID
     * @param dstTexId 目标纹理 ID
     * @param width    纹理宽度
     * @param height   纹理高度
     */
    public void copyTexture(int srcTexId, int dstTexId, int width, int height ) {

        // Timing starts before any GL work, so the logged value covers attachment, the status
        // checks and the copy.
        long start = System.nanoTime();
        if (isES3) {
            // ==== GLES3 ====
            // 绑定源纹理到读取 FBO，并附加为读缓冲
            GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, readFBO);
            GLES30.glFramebufferTexture2D(GLES30.GL_READ_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, srcTexId, 0);

            // 绑定目标纹理到绘制 FBO，并附加为绘制缓冲
            GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, drawFBO);
            GLES30.glFramebufferTexture2D(GLES30.GL_DRAW_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, dstTexId, 0);

            // 检查 FBO 状态
            int readFBOStatus = GLES30.glCheckFramebufferStatus(GLES30.GL_READ_FRAMEBUFFER);
            int drawFBOStatus = GLES30.glCheckFramebufferStatus(GLES30.GL_DRAW_FRAMEBUFFER);

            // A texture that is not color-renderable or has no storage leaves its framebuffer
            // incomplete. In that case the method resets the binding and returns without flushing
            // or logging a time.
            if (readFBOStatus != GLES30.GL_FRAMEBUFFER_COMPLETE ||
                    drawFBOStatus != GLES30.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "FBO 配置错误: READ=" + readFBOStatus + ", DRAW=" + drawFBOStatus);
                GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
                return;
            }

            // 执行 glBlitFramebuffer 进行拷贝
            GLES30.glBlitFramebuffer(
                    0, 0, width, height,         // 源矩形
                    0, 0, width, height,         // 目标矩形
                    GLES30.GL_COLOR_BUFFER_BIT, // 只拷贝颜色
                    GLES30.GL_NEAREST           // 最近邻采样
            );

            // 解绑 FBO
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        } else {
            // ==== GLES2 ====
            // 通过绘制四边形的方式模拟拷贝操作
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, drawFBO);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, dstTexId, 0);

            GLES20.glViewport(0, 0, width, height);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            drawFullScreenQuad();
            // 解绑 FBO
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        // 强制执行所有 OpenGL 指令
        GLES20.glFlush();

        long end = System.nanoTime();
        // Nanoseconds are divided by 1,000,000.0 to give fractional milliseconds, e.g. 2,500,000
        // ns logs as 2.5 ms.
        Log.d(TAG, "Texture Copy Time: " + (end - start) / 1_000_000.0 + " ms");
    }

    /**
     * OpenGL 程序初始化（仅 GLES2 使用）
     */
    private void setupGLProgram() {
        String vertexShaderCode =
                "attribute vec4 a_Position;\n" +
                        "attribute vec2 a_TexCoord;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "void main() {\n" +
                        "    gl_Position = a_Position;\n" +
                        "    v_TexCoord = a_TexCoord;\n" +
                        "}";

        String fragmentShaderCode =
                "precision mediump float;\n" +
                        "varying vec2 v_TexCoord;\n" +
                        "uniform sampler2D u_Texture;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(u_Texture, v_TexCoord);\n" +
                        "}";

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        // 创建 shader 程序
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Log.e(TAG, "Shader Program Link Failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        quadVAO = 0;
    }

    /**
     * 加载 Shader 代码并编译
     */
    private int loadShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Shader Compilation Failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * 绘制全屏四边形（空实现）
     */
    private void drawFullScreenQuad() {

    }
}
