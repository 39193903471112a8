/*
 * Runs queued tasks one after another on a single worker thread, so tasks never overlap and one
 * task's failure does not stop later ones.
 */
package com.talviria.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread that runs the queued handlers in the order they were added.
 */
public class HttpThread {
    private static final String TAG = "HttpThread";
    private static HttpThread m_Inst = null;

    /**
     * Daemon, so the worker never keeps the process alive on its own.
     */
    private final ExecutorService m_Worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WarriorHttpThread");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * synchronized so that concurrent first calls create only one instance, and so only one
     * worker.
     */
    public static synchronized HttpThread getInstance() {
        if (m_Inst == null) {
            m_Inst = new HttpThread();
        }
        return m_Inst;
    }

    public void addHandler(final Handler handler) {
        m_Worker.execute(() -> {
            try {
                handler.action();
            } catch (RuntimeException e) {
                Log.e(TAG, "handler failed", e);
            }
        });
    }
}
