/*
 * A task for HttpThread: action runs on its single worker thread, after the tasks queued before
 * it.
 */
package com.talviria.thread;

/**
 * One unit of work queued on HttpThread.
 */
public interface Handler {
    void action();
}
