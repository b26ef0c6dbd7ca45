/*
 * Gives a one-shot timeout that another thread can cancel. serialCheckTimeOut starts a worker
 * thread that waits on waitLock for up to timeoutMillis. notifyWaiter wakes that thread early. If
 * the full time passes first, timedOut is set and the listener runs on the main thread. The
 * notified flag covers a notifyWaiter call made before the worker starts waiting, and the lock
 * plus the started flag allow only one check per instance.
 */
package com.dorroto.sdk.amberadsdk.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantLock;

public class SerialTimeOut {

    private long timeoutMillis;
    private final ReentrantLock lock = new ReentrantLock();
    //是否已经超时
    private volatile boolean timedOut;
    //主线程Handler
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //notify对象
    private final Object waitLock = new Object();
    //是否已经启动
    private boolean started = false;
    //是否已经唤醒（在等待开始之前也算）
    private boolean notified = false;

    public SerialTimeOut(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Throws IllegalStateException on a second call. With a null listener it only marks the
     * instance started: no thread runs and timedOut stays false.
     */
    public void serialCheckTimeOut(final OnTimeOutListener listener) {
        lock.lock();
        if (started) {
            lock.unlock();
            throw new IllegalStateException("Only can be called one time.");
        }
        started = true;

        if (listener != null) {
            Thread amberThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (waitLock) {
                        //等待被唤醒或超时
                        long pre = SystemClock.elapsedRealtime();
                        try {
                            if (!notified) {
                                // A notify that arrived earlier has already set notified, so the
                                // wait is skipped and no wake-up is lost.
                                waitLock.wait(timeoutMillis);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the elapsed-time check below then
                            // decides whether it counts as a timeout.
                            e.printStackTrace();
                        }
                        long post = SystemClock.elapsedRealtime();
                        // The outcome comes from measured elapsed time, not from how wait
                        // returned. With timeoutMillis 3000 and a notify at 1200 ms, 1200 < 3000
                        // gives no timeout; with no notify, about 3000 elapses and the timeout
                        // fires.
                        boolean isTimedOut = post - pre >= timeoutMillis;
                        if (isTimedOut) {
                            // timedOut is volatile because this worker writes it and isTimedOut
                            // may read it from any thread.
                            timedOut = true;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onTimeOut();
                                }
                            });
                        }
                    }
                }
            });
            amberThread.setPriority(Thread.MAX_PRIORITY);
            amberThread.start();
        }
        lock.unlock();
    }

    public void notifyWaiter() {
        synchronized (waitLock) {
            //唤醒等待超时的线程
            notified = true;
            // Setting notified under the same monitor as the waiter's check means the worker
            // either sees the flag or is already waiting and receives this notify.
            waitLock.notify();
        }
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public interface OnTimeOutListener {
        void onTimeOut();
    }
}
