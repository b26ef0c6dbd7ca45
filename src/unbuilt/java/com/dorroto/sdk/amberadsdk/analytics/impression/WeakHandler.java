package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps a {@link android.os.Handler} so that posted {@link Runnable}s
 * are only held through weak references.
 */
public class WeakHandler {

    /**
     * A node in a doubly linked chain anchored at chainHead. The chain keeps each node's
     * WeakRunnable strongly reachable, while the posted Runnable itself is held only weakly.
     */
    static class ChainedRef {
        ChainedRef next;
        ChainedRef prev;

        final WeakRunnable weakRunnable;

        Lock lock;

        /**
         * All nodes of one handler share that handler's lock for link updates.
         */
        public ChainedRef(Lock lock, Runnable runnable) {
            this.lock = lock;
            this.weakRunnable = new WeakRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Links candidate between this node and its previous node. Called on chainHead, it puts
         * new entries just before the head.
         */
        public void insertAfter(ChainedRef candidate) {
            lock.lock();
            try {
                if (this.prev != null) {
                    this.prev.next = candidate;
                }
                candidate.prev = this.prev;
                this.prev = candidate;
                candidate.next = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Joins the neighbours so the chain stays intact without this node.
         */
        public WeakRunnable unlink() {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = this.prev;
                }
                if (this.prev != null) {
                    this.prev.next = this.next;
                }

                this.prev = this.next = null;
            } finally {
                lock.unlock();
            }

            return this.weakRunnable;
        }
    }

    private Lock lock = new ReentrantLock();

    /**
     * Head sentinel with no runnable; it is never unlinked.
     */
    final ChainedRef chainHead = new ChainedRef(lock, null);

    private final ExecHandler execHandler;

    public WeakHandler() {
        execHandler = new ExecHandler();
    }

    public WeakHandler(Looper looper) {
        execHandler = new ExecHandler(looper);
    }

    static class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;

        /**
         * A weak back-reference, so the chain, not this runnable, decides how long the node lives.
         */
        private final WeakReference<ChainedRef> chainRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<ChainedRef> chainRef) {
            this.runnableRef = runnableRef;
            this.chainRef = chainRef;
        }

        @Override
        public void run() {
            final Runnable runnable = this.runnableRef.get();
            final ChainedRef reference = this.chainRef.get();

            // Unlinking first keeps the chain from growing with every executed post.
            if (reference != null) {
                reference.unlink();
            }

            // If the caller's Runnable has been collected, nothing runs. Callers must keep their
            // own strong reference.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private WeakRunnable wrapRunnable(Runnable runnable) {
        // Null is rejected before any node is linked.
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }

        final ChainedRef container = new ChainedRef(lock, runnable);
        chainHead.insertAfter(container);
        return container.weakRunnable;
    }

    /**
     * Causes the Runnable r to be added to the message queue.
     * The runnable will be run on the thread to which this handler is
     * attached.
     *
     * @param r      The Runnable that will be executed.
     * @return Returns true if the Runnable was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return execHandler.postDelayed(wrapRunnable(r), delayMillis);
    }

    /**
     * Remove any pending messages with the given what code from the message queue.
     */
    public final void removeMessages(int what) {
        // Matches by what code only. Runnables posted here have what 0, so removeMessages(0) drops
        // them too.
        execHandler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return execHandler.hasMessages(what);
    }

    private static class ExecHandler extends Handler {

        private final WeakReference<Callback> callbackRef = null;

        /**
         * Binds to the looper of the calling thread.
         */
        ExecHandler() {
        }

        ExecHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.callbackRef == null) {
                return;
            }

            final Callback callback = this.callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
