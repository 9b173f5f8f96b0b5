/*
 * Runs resupply requests on a fixed pool of MAX_THREAD_NUM threads, so at most three requests run
 * at once and the rest wait in the pool's queue. runTask submits a task's Runnable, and destory
 * shuts the pool down and drops it.
 */
package com.qualevel.gamesdk.function.billing.resupply.manager;

import com.qualevel.gamesdk.function.billing.resupply.model.ResupplyTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public static final int MAX_THREAD_NUM = 3;
    public static final String TAG = "ThreadPoolManager";
    private ExecutorService mNewFixedThreadPool;
    private boolean mIsShutDown = false;

    public ThreadPoolManager(){
        mNewFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
    }

    /**
     * 执行任务
     */
    public void runTask(ResupplyTask resupplyTask){
        // A task whose Runnable is not built yet, or was cleared by the task's own destory, is
        // skipped without notice.
        if(resupplyTask == null ||
                resupplyTask.getTask() == null){
            return ;
        }

        if(mIsShutDown){
            mNewFixedThreadPool = Executors.newFixedThreadPool(MAX_THREAD_NUM);
        }

        // After destory the pool field is null, so any later task is dropped here instead of being
        // run.
        if(mNewFixedThreadPool == null ||
                mNewFixedThreadPool.isTerminated() ||
                mNewFixedThreadPool.isShutdown()){
            return;
        }
        mNewFixedThreadPool.submit(resupplyTask.getTask());
    }

    /**
     * 释放线程池
     */
    public void destory(){
        mIsShutDown = false;
        if(mNewFixedThreadPool != null){
            mNewFixedThreadPool.shutdownNow();
        }
        mNewFixedThreadPool = null;
    }
}
