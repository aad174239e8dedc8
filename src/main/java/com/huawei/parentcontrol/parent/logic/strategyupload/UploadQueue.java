/*
 * Buffers PDUs of one strategy type and uploads them one by one on a lazily started HandlerThread,
 * calling subclass hooks when a PDU is queued and when its upload succeeds. enqueue offers the
 * PDU, starts the thread if needed and posts one upload runnable per PDU; each run polls one PDU
 * and passes it to the StrategyUploader. After each run an exit check is rescheduled 5 seconds
 * later, and the thread is quit if the queue is empty by then.
 */
package com.huawei.parentcontrol.parent.logic.strategyupload;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.parentcontrol.parent.datastructure.pdu.StrategyPdu;
import com.huawei.parentcontrol.parent.tools.Logger;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传队列
 *
 */
abstract class UploadQueue {
    private static final String TAG = "UploadQueue";

    /**
     * Milliseconds of idle time after the last upload before the thread may be stopped.
     */
    private static final int THREAD_EXIT_DELAY = 5000;

    private static final int QUEUE_INIT_SIZE = 32;

    private StrategyUploader mUploader = new StrategyUploader();

    private HandlerThread mHandlerThread = null;

    private Handler mHandler = null;

    /**
     * Bounded at 32 entries; offer returns false instead of blocking when full.
     */
    private Queue<StrategyPdu> mQueue = new LinkedBlockingQueue<>(QUEUE_INIT_SIZE);

    private String mStrategyType;

    /**
     * 在策略进队时的处理
     */
    protected abstract void onStrategyIn(StrategyPdu pdu);

    /**
     * 在策略发送成功时的处理
     */
    protected abstract void onStrategySuccess(StrategyPdu pdu);

    private Runnable checkUnInitRunnable = () -> checkUnInitHandlerThread();

    private Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {
            // One poll per posted runnable; null means the queue was already empty when this run
            // came up.
            StrategyPdu pdu = mQueue.poll();
            if (pdu == null) {
                Logger.error(TAG, "try upload but get null pdu!");
                return;
            }

            Optional<StrategyUploader.Result> optResult = mUploader.upload(pdu);
            if (optResult.isPresent()) {
                StrategyUploader.Result result = optResult.get();
                if (result.isSuccessful()) {
                    onStrategySuccess(pdu);
                } else {
                    Logger.warn(TAG, "upload failed:" + mStrategyType + " retryCount="
                            + result.getRetryCount());
                }
            }
            // Removing before posting restarts the countdown on every upload, so the thread stops
            // only 5 seconds after the last one.
            mHandler.removeCallbacks(checkUnInitRunnable);
            mHandler.postDelayed(checkUnInitRunnable, THREAD_EXIT_DELAY);
        }
    };

    private void checkUnInitHandlerThread() {
        // Uses the same lock as enqueue, so no PDU can be added between the emptiness check and
        // the quit.
        synchronized (this) {
            if (mQueue.isEmpty()) {
                unInitHandlerThread();
            }
        }
    }

    private void initHandlerThread() {
        // A thread is created only when none exists; the Handler is built after start because it
        // needs the thread's looper.
        if (mHandlerThread == null) {
            String name = "UploadQueue_" + mStrategyType;
            mHandlerThread = new HandlerThread(name);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            Logger.info(TAG, "initHandlerThread: name=" + name + ", tid="
                    + mHandlerThread.getThreadId());
        }
    }

    private void unInitHandlerThread() {
        if (mHandlerThread != null) {
            // quitSafely lets messages already due finish; clearing both fields makes the next
            // enqueue build a fresh thread.
            mHandlerThread.quitSafely();
            Logger.info(TAG, "unInitHandlerThread quitSafely, tid=" + mHandlerThread.getThreadId());
            mHandlerThread = null;
            mHandler = null;
        }
    }

    UploadQueue(String type) {
        // Every queue made through this constructor allows the default 3 attempts per PDU.
        this(type, StrategyUploader.DEFAULT_RETRY_COUNT);
    }

    private UploadQueue(String type, int retryCount) {
        mStrategyType = type;
        mUploader.setRetryCount(retryCount);
    }

    /**
     * 入队并发送
     */
    void enqueue(StrategyPdu pdu) {
        if (pdu == null) {
            Logger.error(TAG, "enqueue get invalid params");
            return;
        }

        String type = pdu.getStrategyType();
        // A PDU of another type is rejected so each queue uploads only its own type.
        if (!mStrategyType.equals(type)) {
            Logger.warn(TAG, "enqueue with wrong type, mType=" + mStrategyType + ", type=" + type);
            return;
        }

        synchronized (this) {
            Logger.info(TAG, "enqueue: " + type + ", traceId=" + pdu.getTraceId());
            boolean ret = mQueue.offer(pdu);
            // The hook runs before the offer result is checked, so it sees each PDU, whether or
            // not it was accepted.
            onStrategyIn(pdu);
            if (!ret) {
                Logger.warn(TAG, "enqueue offer pdu failed. queue.size=" + mQueue.size());
            }
            // Must come before post, since mHandler is null after the idle thread has been torn
            // down.
            initHandlerThread();
            mHandler.post(mUploadRunnable);
        }
    }
}
