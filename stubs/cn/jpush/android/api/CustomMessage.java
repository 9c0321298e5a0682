// Stand-in for JPush's custom (pass-through) message: only the text the app reads.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
}
