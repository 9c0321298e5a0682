/*
 * Builds a GLES 2.0 program from vertex and fragment shader source. Each shader is compiled and
 * checked, then both are attached and linked. Whenever a step fails, 0 is returned and the GL info
 * log goes to Logcat. Every shader object made along the way is deleted on each path, so the
 * caller owns only the returned program.
 */
package com.zalrevio.yunke.lib_livecore.core.camera.common;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers. Calls need a current GL context.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * Compiles both shaders and links them into a program. Returns 0 when a step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader already compiled, so it is deleted here to avoid leaking it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure; that case falls through to delete both shaders and
        // return 0.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a link failure the program is deleted, and the shaders are freed below.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // The program keeps the shaders it was linked with.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 is GL_FALSE; the failed shader is deleted before returning 0.
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
