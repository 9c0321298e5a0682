/*
 * Draws a full-screen textured quad from an input texture into a caller-supplied target texture.
 * It uses one of two shader programs from the ykalgorithm native library, pass-through or
 * green-matting, chosen by a flag. The constructor loads both programs and uploads a shared quad
 * VBO, so it must run on a thread with a current GL context. render then lazily creates one
 * framebuffer, attaches the target texture to it, draws, and restores the default framebuffer.
 */
package com.zalrevio.yunke.lib_livecore.push.ykeffect;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MultiPassRenderer {
    static {
        // 加载 ykalgorithm 原生库
        System.loadLibrary("ykalgorithm-lib");
    }
    private int passthroughProgram; // Pass 0: 直通
    private int programGreenMatting; // 绿幕抠图
    /**
     * Holds a single framebuffer name. 0 means it has not been created yet, since
     * glGenFramebuffers never hands out 0; ensureOutputFBO fills it on the first render.
     */
    private int[] outputFBO = new int[1];
    private int vbo;
    private boolean enableGreenMatting = false;
    private int width,height;

    public MultiPassRenderer(int width,int height) {
        this.width = width;
        this.height = height;
        initPrograms();
        initQuad();
    }

    private void initPrograms() {
        programGreenMatting = createGreenMattingProgram();
        passthroughProgram = createNormalProgram();
    }

    public native int createGreenMattingProgram();

    public native int createNormalProgram();

    private void initQuad() {
        // Each vertex is interleaved x, y, u, v, in strip order bottom-left, bottom-right,
        // top-left, top-right. GL_TRIANGLE_STRIP turns these into two triangles covering clip
        // space with texture coordinates 0..1.
        float[] quad = {
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                -1f, 1f, 0f, 1f,
                1f, 1f, 1f, 1f
        };
        FloatBuffer buffer = ByteBuffer.allocateDirect(quad.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(quad).position(0);
        int[] vbos = new int[1];
        glGenBuffers(1, vbos, 0);
        vbo = vbos[0];
        glBindBuffer(GL_ARRAY_BUFFER, vbo);
        glBufferData(GL_ARRAY_BUFFER, quad.length * 4, buffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    public void render(int textureId, int targetTexture) {
        ensureOutputFBO();
        int program = enableGreenMatting ? programGreenMatting : passthroughProgram;
        glUseProgram(program);

        bindQuad(program);

        // 输入纹理
        bindInputTexture(textureId, program);

        // 绑定输出 FBO，并把目标纹理作为颜色附件
        glBindFramebuffer(GL_FRAMEBUFFER, outputFBO[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, targetTexture, 0);
        if (enableGreenMatting) {
            // Looked up by name on every frame; only the matting program gets this value set.
            int smooth = glGetUniformLocation(program, "smooth");
            glUniform1f(smooth, 0.2f);
        }
        // 绘制
        drawFullScreenQuad();
        // 重新绑定默认FBO
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    private void bindQuad(int program) {
        glBindBuffer(GL_ARRAY_BUFFER, vbo);

        int aPosition = glGetAttribLocation(program, "a_position");
        int aTexcoord = glGetAttribLocation(program, "a_texcoord");

        glEnableVertexAttribArray(aPosition);
        // A stride of 16 bytes is four floats per vertex: position reads the first two, and
        // texcoord starts at byte offset 8.
        glVertexAttribPointer(aPosition, 2, GL_FLOAT, false, 16, 0);

        glEnableVertexAttribArray(aTexcoord);
        glVertexAttribPointer(aTexcoord, 2, GL_FLOAT, false, 16, 8);
        // Unbinding here is fine, because both attribute pointers keep referring to vbo.
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    private void bindInputTexture(int textureId, int program) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        int texLoc = glGetUniformLocation(program, "tex_sampler");
        glUniform1i(texLoc, 0);
    }

    private void ensureOutputFBO() {
        if (outputFBO[0] == 0) {
            glGenFramebuffers(1, outputFBO, 0);
        }
    }

    public void drawFullScreenQuad() {
        // 绘制带纹理坐标的全屏四边形
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
    }

    public void setEnableGreenMatting(boolean enable) {
        this.enableGreenMatting = enable;
    }
}
