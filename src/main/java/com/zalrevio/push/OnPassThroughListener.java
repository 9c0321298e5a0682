/*
 * Receives the content of pass-through (custom) push messages as a plain string.
 */
package com.zalrevio.push;

/**
 * 透传消息（自定义消息）监听
 */
public interface OnPassThroughListener {

    void onPassThrough(String message);
}
