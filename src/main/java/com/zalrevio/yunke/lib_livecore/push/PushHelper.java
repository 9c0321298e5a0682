/*
 * Gives the app a single entry point to the push engine. setPushType picks the engine once, and
 * the first getInstance call builds a HuoShan or Ali manager; nearly every instance method then
 * delegates to that manager. The start, stop, pause, stream, recording and camera-open calls are
 * synchronized on the helper, so they do not interleave across threads. The static IfInit helpers
 * act on the engine only after the singleton exists, without creating it.
 */
package com.zalrevio.yunke.lib_livecore.push;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zalrevio.yunke.lib_livecore.push.bean.MixVideoBean;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class PushHelper {
    /**
     * Holder idiom: the instance is built on the first getInstance call, so setPushType must be
     * called before it.
     */
    private static final class InstanceHolder{
        private static final PushHelper instance = new PushHelper();
    }

    public static final int PUSH_TYPE_HUOSHAN = 0;
    public static final int PUSH_TYPE_ALI = 1;

    /**
     * -1 means unset. 0 selects HuoShan, and any other value selects Ali when the instance is
     * built.
     */
    private static int PUSH_TYPE = -1;

    /**
     * Set at the end of the constructor, so it becomes true only after a manager has been created.
     */
    private static boolean isInit = false;

    /**
     * Only the first call takes effect, and later calls are ignored even with another type. For
     * example, setPushType(1) followed by setPushType(0) keeps 1.
     */
    public static synchronized void setPushType(int type) {
        if (PUSH_TYPE != -1) {
            return;
        }
        PUSH_TYPE = type;
    }
    public static int getPushType(){
        return PUSH_TYPE;
    }

    public static boolean isInit(){
        return isInit;
    }

    public static PushHelper getInstance(){
        return InstanceHolder.instance;
    }

    private final BasePushManager basePushManager;

    /**
     * Throwing here fails the holder's static initializer. The first getInstance gets an
     * ExceptionInInitializerError, and later calls fail because the holder class could not be
     * initialized.
     */
    private PushHelper(){
        if(PUSH_TYPE == -1){
            throw new IllegalArgumentException("pushEngineType not init");
        }

        if(PUSH_TYPE == PUSH_TYPE_HUOSHAN){
            basePushManager = new HuoShanPushManager();
            Log.e("TAG", "PUSH_TYPE is huoshan");
        }else{
            basePushManager = new AliPushManager();
            Log.e("TAG", "PUSH_TYPE is ali");
        }
        isInit = true;
    }

    /**
     * Reads push_config and initializes the engine. Calls after a successful start do nothing.
     */
    public void init(Context context){
        basePushManager.initPush(context);
    }

    /**
     * The result string from initEffect is not passed back to the caller.
     */
    public void initEffect(int type, Context context){
        basePushManager.initEffect(type, context);
    }

    public int startMatting(){
        return basePushManager.startMatting();
    }

    public void closeMatting(){
        basePushManager.closeMatting();
    }

    public void setObserver(BasePushManager.PusherStatisticsObserver observer){
        basePushManager.setObserver(observer);
    }

    public synchronized void setRenderView(final View view) {
        basePushManager.setRenderView(view);
    }

    public boolean setViewVisibility(boolean isVisible){
        return basePushManager.setViewVisibility(isVisible);
    }

    public synchronized void recoverPush() {
        basePushManager.recoverPush();
    }

    /**
     * 开始推流
     * @param pushUrl 推流地址
     */
    public synchronized void startPush(String pushUrl) {
        basePushManager.startPush(pushUrl);
    }

    public synchronized void restartPush(){
        basePushManager.restartPush();
    }

    public synchronized void pausePush(){
        basePushManager.pausePush();
    }

    public synchronized void stopPush(){
        basePushManager.stopPush();
    }

    public synchronized String getPushUrl() {
        return basePushManager.getPushUrl();
    }

    public boolean isPushing(){
        return basePushManager.isPushing();
    }

    public void setMute(boolean mute) {
        basePushManager.setMute(mute);
    }

    public boolean isMute() {
        return basePushManager.isMute();
    }

    public void setMirror() {
        basePushManager.setMirror();
    }

    public void closeMirror() {
        basePushManager.closeMirror();
    }

    public synchronized void addStream(MixVideoBean streamInfo, ResDownLoadCallback callback){
        // Wraps the caller's callback in the base manager's callback type, so a null callback is
        // accepted and simply receives nothing.
        basePushManager.addStream(streamInfo, (success, tempName, tempId) -> {
            if(callback != null){
                callback.callback(success, tempName, tempId);
            }
        });
    }

    /**
     * Checking isInit first avoids getInstance, which would create the engine or throw if no push
     * type is set.
     */
    public static void openCameraIfInit(){
        if(PushHelper.isInit()){
            PushHelper.getInstance().openCamera();
        }
    }

    public static void recoverPushIfInit(){
        if(PushHelper.isInit()){
            PushHelper.getInstance().recoverPush();
        }
    }

    public static void pauseCameraIfInit(){
        if(PushHelper.isInit()){
            PushHelper.getInstance().pauseCamera();
        }
    }

    public static void pausePushIfInit(){
        if(PushHelper.isInit()){
            PushHelper.getInstance().pausePush();
        }
    }

    public int addAudio(int volume, boolean playAndPush){
        return basePushManager.addAudio(volume, playAndPush);
    }

    public void sendAudioFrame(int sampleRate, int channels, int streamId, ByteBuffer data){
        basePushManager.sendAudioFrame(sampleRate, channels, streamId, data);
    }

    public boolean removeAudioStream(int temId){
        return basePushManager.removeAudioStream(temId);
    }

    public void removeAudioAllStream(){
        basePushManager.removeAudioAllStream();
    }

    public boolean sendMixVideoFrame(int width, int height, int textureId, int streamId){
        return basePushManager.sendMixVideoFrame(width, height, textureId, streamId);
    }

    public boolean sendMixVideoFrame(int width, int height, ByteBuffer data, int streamId){
        return basePushManager.sendMixVideoFrame(width, height, data, streamId);
    }

    public JSONObject getVideoEncoderConfiguration(){
        return basePushManager.getVideoEncoderConfiguration();
    }

    public void updateVideoEncoderConfiguration(int resolutionType, int defaultBitrate,
                                                int minBitrate, int maxBitrate, int fps){
        basePushManager.updateVideoEncoderConfiguration(resolutionType, defaultBitrate, minBitrate,
          maxBitrate, fps);
        Log.e("TAG", "updateVideoEncoderConfiguration() called with: resolutionType = [" + resolutionType + "], defaultBitrate = [" + defaultBitrate + "], minBitrate = [" + minBitrate + "], maxBitrate = [" + maxBitrate + "], fps = [" + fps + "]");
    }

    public synchronized boolean removeStream(int tempId){
        return basePushManager.removeStream(tempId);
    }

    public void removeAllPicStream(){
        basePushManager.removeAllPicStream();
    }

    public boolean updateStream(int tempId, MixVideoBean streamInfo){
        basePushManager.updateStream(tempId, streamInfo);
        return true;
    }

    public boolean updateOriginVideoStream(MixVideoBean streamInfo){
        return basePushManager.updateOriginVideoStream(streamInfo);
    }

    public boolean reconnectPush(){
        return basePushManager.reconnectPush();
    }

    public String getVideoCodecType(){
        return basePushManager.getVideoCodecType();
    }

    public boolean updateStreamPic(int tempId, String picPath){
        return basePushManager.updateStreamPic(tempId, picPath);
    }

    /**
     * Forwards to shapeControl, which returns -1 when no effect manager exists.
     */
    public synchronized int setYKEffectTypeAndOpen(int shapeType, float intensity) {
        return basePushManager.shapeControl(shapeType, intensity);
    }

    public synchronized void onDestroy(){
        basePushManager.onDestroy();
    }

    public void switchCamera(final int cameraType){
        basePushManager.switchCamera(cameraType);
    }

    public synchronized void openCamera() {
        basePushManager.openCamera();
    }

    public synchronized void openCamera(final int cameraType) {
        basePushManager.openCamera(cameraType);
    }

    public void closeCamera(){
        basePushManager.closeCamera();
    }

    public synchronized void pauseCamera() {
        basePushManager.pauseCamera();
    }

    public String beautyControl(int bottom, int top, float ratio) {
        return basePushManager.beautyControl(bottom, top, ratio);
    }

    public interface ResDownLoadCallback {
        void callback(boolean success, String tempName, int tempId);
    }

    /**
     * Passes width, height, fps and bitrate through unchanged. The base class's two-argument
     * startRecord with fixed values has no counterpart here.
     */
    public synchronized void startRecord(String absolutePath, int width, int height, int fps,
                                         int bitrate, BasePushManager.LiveRecordingListener listener) {
        basePushManager.startRecord(absolutePath, width, height, fps, bitrate, listener);
    }

}
