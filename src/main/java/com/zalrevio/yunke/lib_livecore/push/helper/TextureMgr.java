package com.zalrevio.yunke.lib_livecore.push.helper;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

/**
 * One GL texture of a fixed size that bitmaps are copied into, for sending pictures into the mix as
 * texture frames. Calls need a current GL context.
 */
public class TextureMgr {

    public interface TextureCallback {
        void onTexture(int textureId);
    }

    private final int width;
    private final int height;
    private int textureId;

    public TextureMgr(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the bitmap into the texture, created at the size given on first use, and hands the
     * texture id to the callback.
     */
    public void dealWithTexture(Bitmap bitmap, TextureCallback callback) {
        if (textureId == 0) {
            int[] textures = new int[1];
            glGenTextures(1, textures, 0);
            textureId = textures[0];
            glBindTexture(GL_TEXTURE_2D, textureId);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
        } else {
            glBindTexture(GL_TEXTURE_2D, textureId);
        }
        GLUtils.texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, bitmap);
        glBindTexture(GL_TEXTURE_2D, 0);
        callback.onTexture(textureId);
    }
}
