/*
 * Wraps one ResupplyQueue behind synchronized methods that log each call and drop null tasks
 * before delegating. ResupplyManager keeps a single instance as the shared list of pending tasks.
 * Tasks are added at startup, pushed to the front for a new purchase, and popped to run.
 * ResupplyTask removes or re-adds itself as each attempt ends.
 */
package com.qualevel.gamesdk.function.billing.resupply.manager;

import com.qualevel.gamesdk.function.billing.resupply.model.ResupplyQueue;
import com.qualevel.gamesdk.function.billing.resupply.model.ResupplyTask;
import com.qualevel.gamesdk.util.LogHelper;

public class QueueManager {

    /**
     * Created once in the constructor and never reassigned here, so the null checks below only
     * guard against a null field.
     */
    private ResupplyQueue mResupplyQueue;
    public static final String TAG = "QueueManager";

    public QueueManager(){
        this.mResupplyQueue = new ResupplyQueue();
    }

    /**
     * 添加任务
     */
    public synchronized void add(ResupplyTask task){
        LogHelper.i(TAG, "add");
        if(task != null && mResupplyQueue != null){
            mResupplyQueue.add(task);
        }
    }

    /**
     * 插队
     */
    public synchronized void insert(ResupplyTask task, int pos){
        // pos is passed through unchecked. ResupplyQueue ignores it when the queue is empty;
        // otherwise a pos above the size makes ArrayList.add throw IndexOutOfBoundsException.
        LogHelper.i(TAG, "insert pos = " + pos);
        if(task != null && mResupplyQueue != null){
            mResupplyQueue.insert(task, pos);
        }
    }

    /**
     * 取任务
     */
    public synchronized ResupplyTask pop(){
        LogHelper.i(TAG, "pop");
        return mResupplyQueue != null ? mResupplyQueue.pop() : null;
    }

    /**
     * 移除任务
     */
    public synchronized void remove(ResupplyTask task){
        LogHelper.i(TAG, "remove");
        if(task != null && mResupplyQueue != null){
            mResupplyQueue.remove(task);
        }
    }

    /**
     * 清除补单
     */
    public synchronized void clear(){
        LogHelper.i(TAG, "clear");
        if(mResupplyQueue != null){
            mResupplyQueue.clear();
        }
    }

    /**
     * Get queue size
     */
    public synchronized int getQueueSize(){
        // Returns 0 instead of failing when the queue is missing, so the manager's while loops
        // stop.
        return mResupplyQueue != null ? mResupplyQueue.size() : 0;
    }
}
