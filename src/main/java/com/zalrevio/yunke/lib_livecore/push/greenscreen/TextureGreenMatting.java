/*
 * Builds a shader program, a framebuffer and a full-screen quad once in init, then reuses them on
 * every renderGreenMatting call. Each render attaches the output texture to the framebuffer,
 * clears it to transparent black and draws the quad, with the fragment shader sampling the input
 * texture. init must run before rendering. After a failed init or after release, program is 0 and
 * rendering does nothing. The frame size is fixed at init.
 */
package com.zalrevio.yunke.lib_livecore.push.greenscreen;

import static android.opengl.GLES20.*;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Green-screen matting in one GL pass: draws the input texture into the output texture through a
 * framebuffer, making green-dominant pixels transparent and taking the green spill off the edges.
 * All methods need a current GL context.
 */
public class TextureGreenMatting {
    private static final String TAG = "TextureGreenMatting";

    private static final String VERTEX_SHADER =
            "attribute vec2 a_position;\n" +
            "attribute vec2 a_texcoord;\n" +
            "varying vec2 v_texcoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(a_position, 0.0, 1.0);\n" +
            "    v_texcoord = a_texcoord;\n" +
            "}";

    // key: how far green exceeds the stronger of red and blue; alpha falls from 1 to 0 across the
    // smoothstep band.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 v_texcoord;\n" +
            "uniform sampler2D tex_sampler;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(tex_sampler, v_texcoord);\n" +
            "    float key = c.g - max(c.r, c.b);\n" +
            "    float alpha = 1.0 - smoothstep(0.05, 0.25, key);\n" +
            "    gl_FragColor = vec4(c.r, min(c.g, max(c.r, c.b)), c.b, alpha);\n" +
            "}";

    /**
     * 0 means there is no usable program: before init, after a failed init, or after release.
     */
    private int program;
    private final int[] fbo = new int[1];
    private final int[] vbo = new int[1];
    private int width;
    private int height;

    /** Builds the program, framebuffer and quad for frames of this size; returns 0, or -1 when the program fails. */
    public int init(int width, int height) {
        this.width = width;
        this.height = height;
        program = createProgram();
        // On this path fbo and vbo are never generated and stay 0, and GL ignores deleting name 0,
        // so release still works.
        if (program == 0) {
            return -1;
        }
        glGenFramebuffers(1, fbo, 0);
        // x, y, u, v per vertex, as a triangle strip covering the viewport.
        float[] quad = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};
        // glBufferData needs direct, native-order memory. At 4 bytes per float, the 16 values take
        // 64 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(quad).position(0);
        glGenBuffers(1, vbo, 0);
        glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
        glBufferData(GL_ARRAY_BUFFER, quad.length * 4, buffer, GL_STATIC_DRAW);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        return 0;
    }

    public void renderGreenMatting(int inputTexture, int outputTexture) {
        if (program == 0) {
            return;
        }
        glBindFramebuffer(GL_FRAMEBUFFER, fbo[0]);
        // Attaching on each call lets every call target a different output texture through the
        // same framebuffer.
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, outputTexture, 0);
        glViewport(0, 0, width, height);
        glClearColor(0f, 0f, 0f, 0f);
        glClear(GL_COLOR_BUFFER_BIT);
        glUseProgram(program);

        glBindBuffer(GL_ARRAY_BUFFER, vbo[0]);
        int aPosition = glGetAttribLocation(program, "a_position");
        int aTexcoord = glGetAttribLocation(program, "a_texcoord");
        glEnableVertexAttribArray(aPosition);
        // The stride of 16 bytes is four floats per vertex; position reads from offset 0 and
        // texcoord from offset 8. Example: the second vertex, bytes 16 to 31, gives position (1,
        // -1) and texcoord (1, 0).
        glVertexAttribPointer(aPosition, 2, GL_FLOAT, false, 16, 0);
        glEnableVertexAttribArray(aTexcoord);
        glVertexAttribPointer(aTexcoord, 2, GL_FLOAT, false, 16, 8);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, inputTexture);
        glUniform1i(glGetUniformLocation(program, "tex_sampler"), 0);
        // For input (0.2, 0.6, 0.3), key is 0.3, past 0.25, so alpha becomes 0 and green is cut to
        // 0.3. For (0.5, 0.5, 0.4), key is 0 and alpha stays 1.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

        glDisableVertexAttribArray(aPosition);
        glDisableVertexAttribArray(aTexcoord);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindTexture(GL_TEXTURE_2D, 0);
        // Switches back to the default framebuffer so later drawing in this context no longer
        // lands in outputTexture.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (program != 0) {
            glDeleteProgram(program);
            program = 0;
        }
        glDeleteFramebuffers(1, fbo, 0);
        glDeleteBuffers(1, vbo, 0);
    }

    /**
     * Returns 0 if either shader fails to compile, the program can't be created, or linking fails;
     * compile and link errors are logged.
     */
    private static int createProgram() {
        int vertex = loadShader(GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = glCreateProgram();
        if (vertex == 0 || fragment == 0 || program == 0) {
            return 0;
        }
        glAttachShader(program, vertex);
        glAttachShader(program, fragment);
        glLinkProgram(program);
        int[] status = new int[1];
        glGetProgramiv(program, GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + glGetProgramInfoLog(program));
            glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        int[] status = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
