/*
 * Runs a batch of queued Runnables on a fixed thread pool and reports percentage progress. Callers
 * add tasks and then call executeAllTask. Each pool task runs one Runnable, catches its exception,
 * and increments a synchronized counter. The task that brings the counter to the total calls onEnd
 * if there is a listener, clears the list and shuts the pool down, so a later batch cannot be
 * submitted to that pool. clearThread shuts the pool down, waits up to 4 seconds, and drops the
 * pool.
 */
package com.zendalin.api.util;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 多线程控制类
 */
public class MultiThreadController {
    /**
     * The pool below is built from this value during field initialization, so setMaxThreadCount
     * called afterwards does not change the pool's size.
     */
    public int MAX_THREAD_COUNT = 10;

    /**
     * 所有任务集合
     */
    private ArrayList<Runnable> mTaskList = new ArrayList<>();
    /**
     * 任务总量
     */
    private int mTaskSize;
    /**
     * 当前已执行任务
     */
    private int mHasExecutedNumber;
    /**
     * 是否已处理过任务结束
     */
    private boolean mEndReached;

    public void setMaxThreadCount(int maxThreadCount) {
        MAX_THREAD_COUNT = maxThreadCount;
    }

    /**
     * 任务进度及执行完毕后的回调监听
     */
    public interface ProgressListener {
        public void onProgress(int progress);

        public void onEnd();
    }

    private ProgressListener mProgressListener = null;
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_COUNT);

    public MultiThreadController() {
    }

    public void addTask(Runnable runnable) {
        mTaskList.add(runnable);
    }

    public void executeAllTask(ProgressListener mProgressListener) {
        mTaskSize = mTaskList.size();
        mHasExecutedNumber = 0;
        mEndReached = false;
        // Clears any listener left from an earlier batch. The new listener gets onProgress(0) on
        // the caller's thread before any task starts.
        this.mProgressListener = null;

        if (mProgressListener != null) {
            this.mProgressListener = mProgressListener;
            mProgressListener.onProgress(0);
        }

        // With zero tasks, nothing is submitted, so onEnd is never called and the pool stays open.
        for (int i = 0; i < mTaskSize; i++) {
            // Copied into a variable that the anonymous Runnable can capture.
            int taskIndex = i;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTaskList.get(taskIndex).run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Counted even when the task threw, so a failed task still lets the batch
                    // reach its end.
                    increaseHasExecutedNumber();
                    if (MultiThreadController.this.mProgressListener != null) {
                        notifyProgress(MultiThreadController.this.mProgressListener);
                    } else if (reachEnd()) {
                        mTaskList.clear();
                        fixedThreadPool.shutdown();
                    }
                }
            });

        }
    }


    public void clearThread() {
        if (fixedThreadPool != null) {
            if (fixedThreadPool.isShutdown()) {
                if (!fixedThreadPool.isTerminated()) {
                    try {
                        // Waits at most 4 seconds. Tasks still running after that keep running,
                        // but the reference to the pool is dropped below.
                        fixedThreadPool.awaitTermination(4, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                fixedThreadPool.shutdown();
                if (!fixedThreadPool.isTerminated()) {
                    try {
                        fixedThreadPool.awaitTermination(4, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // After this, shutdown and executeAllTask throw NullPointerException on the null pool.
            fixedThreadPool = null;
            System.gc();

        }
    }

    public void shutdown() {
        fixedThreadPool.shutdown();
    }

    private void notifyProgress(ProgressListener observerListener) {
        observerListener.onProgress(computeProgress());

        if (reachEnd()) {
            observerListener.onEnd();
            mTaskList.clear();
            fixedThreadPool.shutdown();
        }
    }

    /**
     * 计算当前任务进度
     *
     */
    private int computeProgress() {
        // Truncates toward zero. For example, 3 of 7 gives 3 × 1.0f / 7 × 100 = 42.86, which
        // becomes 42, and the last task gives 100.
        return (int) (mHasExecutedNumber * 1.0f / mTaskSize * 100);
    }

    private synchronized void increaseHasExecutedNumber() {
        mHasExecutedNumber++;
    }

    /**
     * The mEndReached flag and the lock make only one caller receive true, even if two finishing
     * tasks both see the counter equal to the total.
     */
    private synchronized boolean reachEnd() {
        if (mEndReached || mHasExecutedNumber != mTaskSize) {
            return false;
        }
        mEndReached = true;
        return true;
    }

    public int getSize() {
        return mTaskList.size();
    }
}
