/*
 * Plays a sequence of audio file paths one after another. Each path is decoded by an AudioDecoder
 * running on a two-thread pool. Paths from addTask wait in waitTask until the queue's own thread,
 * in run and checkQueue, hands them out for preparation. Only one path is prepared at a time, and
 * at most two prepared decoders are held. Decoder callbacks move a prepared decoder into
 * hasPrepareTasks and call play, which starts it when nothing is playing and wakes the thread
 * through the shared lock and condition. Each decoder's destroy reports its file and triggers the
 * next play, and stopQueue ends the loop either at once or after the current file.
 */
package com.zalrevio.yunke.lib_livecore.media;

import android.util.Log;

import com.zalrevio.yunke.lib_livecore.media.decoder.AudioDecoder;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PlayAudioHandleQueue extends Thread {
    /**
     * Decoders that finished preparing, kept in order until play takes them; the loop stops
     * preparing while this holds two.
     */
    private final BlockingQueue<BaseDecoder> hasPrepareTasks = new LinkedBlockingQueue<>();
    /**
     * Paths not yet given to a decoder; the queue thread blocks on take here when it is empty.
     */
    private final BlockingQueue<String> waitTask = new LinkedBlockingQueue<>();
    private final AudioDateCallBack audioDateCallBack;
    /**
     * Set from the result of goOn in play and cleared in decoderDestroy, so at most one decoder is
     * started at a time.
     */
    private final AtomicBoolean isPlay = new AtomicBoolean(false);
    private final AtomicBoolean isRunning = new AtomicBoolean(true);
    /**
     * Once set, destroyed decoders no longer send singleFinishSignal and the stop callback cannot
     * fire a second time.
     */
    private final AtomicBoolean isRunLast = new AtomicBoolean(false);
    /**
     * True from prepare until decoderPrepare or decoderError, so only one preparation runs at
     * once.
     */
    private final AtomicBoolean isPrepare = new AtomicBoolean(false);
    private final int targetKey;
    /**
     * Thread.start may only be called once, so the thread is started lazily by the first addTask.
     */
    private volatile boolean isStart = false;
    private volatile BaseDecoder currentTask;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * The queue thread waits here while two decoders are buffered or one is preparing; play and
     * stopQueue signal it.
     */
    private final Condition hasPrepared = lock.newCondition();
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);

    public PlayAudioHandleQueue(int targetKey, AudioDateCallBack audioDateCallBack) {
        this.audioDateCallBack = audioDateCallBack;
        this.targetKey = targetKey;
    }


    public void addTask(String task) {
        if (!isRunning.get()) {
            return;
        }
        waitTask.add(task);
        if (!isStart) {
            isStart = true;
            start();
        }
    }

    private volatile TaskFinishCallback taskFinishCallback;

    /**
     * Stops the queue. When {@code waitForFinish} is false, decoding is shut down at once and the
     * callback fires immediately; otherwise the callback fires once the current task has finished.
     */
    public void stopQueue(Boolean waitForFinish, final TaskFinishCallback taskFinishCallback) {
        isRunning.set(false);
        Log.e("TAG", "stopQueue() called with: waitTask = [" + waitTask.size() + "],hasPrepareTasks = " + hasPrepareTasks.size() + ", currentTask = " + currentTask + " ,isplay = " + isPlay.get() + ", isPrepare = " + isPrepare.get());
        if (!waitForFinish) {
            // Decoders interrupted by shutdownNow may still reach decoderDestroy; this flag keeps
            // them from reporting single finishes, and the field callback is left null so finish
            // runs only here.
            isRunLast.set(true);
            executorService.shutdownNow();
            if (taskFinishCallback != null) {
                taskFinishCallback.finish(targetKey);
            }
        } else {
            // With nothing waiting, prepared or playing, no decoderDestroy will come, so the
            // callback has to fire now, and the pool is shut down here.
            if (waitTask.isEmpty() && hasPrepareTasks.isEmpty() && currentTask == null) {
                executorService.shutdownNow();
                if (taskFinishCallback != null) {
                    taskFinishCallback.finish(targetKey);
                }
            } else {
                // Kept in the field; the next decoderDestroy calls it once and then clears it.
                this.taskFinishCallback = taskFinishCallback;
            }
        }
        // Queued and prepared but unplayed files are dropped, so only currentTask can still
        // finish.
        waitTask.clear();
        hasPrepareTasks.clear();
        lock.lock();
        try {
            // Wakes the queue thread if it waits on hasPrepared, so it sees isRunning false; the
            // interrupt below covers a thread blocked in waitTask.take.
            hasPrepared.signalAll();
        } finally {
            lock.unlock();
        }
        interrupt();
    }

    private void prepare(String path) {
        isPrepare.set(true);
        final BaseDecoder decoder = new AudioDecoder();
        decoder.setPath(path);
        executorService.execute(decoder);
        decoder.setStateListener(new IDecoderStateListener() {
            @Override
            public void decoderPrepare(BaseDecoder decodeJob) {
                // Clearing this lets checkQueue start preparing the next path.
                isPrepare.set(false);
                Log.e("TAG", decodeJob.getFilePath() + ":已准备好");
                hasPrepareTasks.add(decodeJob);
                play();
            }

            @Override
            public void decoderReady(BaseDecoder baseDecoder) {

            }

            @Override
            public void decoderRunning(BaseDecoder decodeJob) {
                Log.e("TAG", decodeJob.getFilePath() + ":正在播放");
            }

            @Override
            public void decoderPause(BaseDecoder baseDecoder) {

            }

            @Override
            public void decoderFinish(BaseDecoder baseDecoder) {

            }

            @Override
            public void decoderDestroy(BaseDecoder decodeJob) {
                if (!isRunLast.get()) {
                    audioDateCallBack.singleFinishSignal(decodeJob.getFilePath(), targetKey);
                }
                // The first destroy after a waiting stop fires the stored callback and sets
                // isRunLast, so any later destroy stays silent.
                if (!isRunning.get()) {
                    isRunLast.set(true);
                    if (taskFinishCallback != null) {
                        taskFinishCallback.finish(targetKey);
                        taskFinishCallback = null;
                    }
                }
                // Clearing these lets play start the next prepared decoder; after a stop, play
                // shuts the pool down instead.
                currentTask = null;
                isPlay.set(false);
                play();
            }

            @Override
            public void decoderError(BaseDecoder decodeJob, String msg) {
                Log.e("PlayAudioHandleQueue", "decoderError() called with: decodeJob = [" + decodeJob + "], msg = [" + msg + "]");
                // Clearing isPrepare lets the loop move on to the next path; this callback does
                // not add the decoder to hasPrepareTasks.
                isPrepare.set(false);
                audioDateCallBack.error(decodeJob.getFilePath(), msg);
                play();
            }

            @Override
            public void decodeOneFrame(BaseDecoder baseDecoder, Frame frame) {

            }

            @Override
            public void decoderAudioParamsFrame(ByteBuffer sampleBuffer, int sampleRate, int channels) {
                // Only 44100 Hz is accepted; any other rate throws from inside the decoder
                // callback.
                if (sampleRate != 44100) {
                    throw new RuntimeException("sampleRate was ERROR:" + sampleRate);
                }
                audioDateCallBack.audioFrame(sampleBuffer, sampleRate, channels, targetKey);
            }
        });
    }

    private void play() {
        if (!isRunning.get()) {
            // After a waiting stop, a playing decoder is left to finish; its decoderDestroy
            // clears currentTask and shuts the pool down.
            if (currentTask == null) {
                executorService.shutdownNow();
            }
            return;
        }
        lock.lock();
        try {
            // A decoder counts as playing only if goOn returns true; otherwise its path is
            // reported through error and it is not kept.
            if (!isPlay.get() && !hasPrepareTasks.isEmpty()) {
                final BaseDecoder decoder = hasPrepareTasks.take();
                if (decoder != null) {
                    isPlay.set(decoder.goOn());
                    if (!isPlay.get()) {
                        audioDateCallBack.error(decoder.getFilePath(), "播放异常！");
                    } else {
                        currentTask = decoder;
                    }
                }
            }
            // Wakes checkQueue so it can prepare more now that a slot may be free; while a
            // preparation is running, a woken thread would only wait again.
            if (!isPrepare.get()) {
                hasPrepared.signalAll();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that take cleared.
            currentThread().interrupt();
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void run() {
        try {
            // Ends when stopQueue clears isRunning; an interrupt raised inside take or await ends
            // it through the catch.
            while (isRunning.get()) {
                checkQueue();
            }
        } catch (Exception e) {
            currentThread().interrupt();
        }
    }

    private void checkQueue() throws InterruptedException {
        // With one prepared decoder and none preparing, the next path is taken; with two prepared,
        // or one preparing, the thread waits instead.
        if (hasPrepareTasks.size() < 2 && !isPrepare.get()) {
            String path = waitTask.take();
            if (path != null) {
                prepare(path);
            }
        } else {
            lock.lock();
            try {
                // Checked again under the lock: play() signals under it, so a signal sent since
                // the check above is not lost.
                if (hasPrepareTasks.size() >= 2 || isPrepare.get()) {
                    hasPrepared.await();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public void pauseTask() {
        lock.lock();
        try {
            // Pauses only a decoder that is decoding, and resumeTask resumes only a paused one,
            // both under the lock play uses to set currentTask.
            if (currentTask != null && currentTask.isDecoding()) {
                currentTask.pause();
            }
        } finally {
            lock.unlock();
        }
    }

    public void resumeTask() {
        lock.lock();
        try {
            if (currentTask != null && currentTask.isPause()) {
                currentTask.goOn();
            }
        } finally {
            lock.unlock();
        }
    }

    public interface TaskFinishCallback {
        void finish(int targetKey);
    }

    public interface AudioDateCallBack {
        void audioFrame(ByteBuffer byteBuffer, int sampleRate, int channels, int targetKey);

        void error(String path, String msg);

        void needNextAudio(int targetKey, int sampleRate);

        void singleFinishSignal(String filePath, int targetKey);
    }
}
