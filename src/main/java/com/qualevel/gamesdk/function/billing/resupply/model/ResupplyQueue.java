/*
 * Ordered list of ResupplyTask objects, with every public method synchronized on the instance. add
 * appends, insert places a task at an index, and pop takes from the front. Tasks therefore come
 * out in arrival order, except those inserted ahead.
 */
package com.qualevel.gamesdk.function.billing.resupply.model;

import java.util.ArrayList;
import java.util.List;

public class ResupplyQueue {

    private List<ResupplyTask> mResupplyQueue;
    public static final String TAG = "ResupplyQueue";
    private final Object lock = new Object();

    public ResupplyQueue(){
        mResupplyQueue = new ArrayList<>();
        clear();
    }

    /**
     * 添加任务
     */
    public synchronized void add(ResupplyTask task){
        if(task != null && mResupplyQueue != null){
            mResupplyQueue.add(task);
        }
    }

    /**
     * 插队
     */
    public synchronized void insert(ResupplyTask task, int pos){
        if(task != null && mResupplyQueue != null){
            // When the list is empty, any pos is accepted and the task is appended. Otherwise pos
            // must be between 0 and the size, or ArrayList.add throws.
            if(mResupplyQueue.size() > 0){
                mResupplyQueue.add(pos, task);
            }else {
                mResupplyQueue.add(task);
            }
        }
    }

    /**
     * 移除任务
     */
    public synchronized ResupplyTask remove(ResupplyTask task){
        if(task != null && mResupplyQueue != null){
            // Matching uses equals, which ResupplyTask does not override, so only the same
            // instance is removed. The argument is returned whether it was found or not.
            if(mResupplyQueue.contains(task)){
                mResupplyQueue.remove(task);
            }
        }
        return task;
    }

    /**
     * 取任务
     */
    public synchronized ResupplyTask pop(){
        if(mResupplyQueue != null && mResupplyQueue.size() > 0){
            // Returns null on an empty list, so callers need not check the size first.
            return mResupplyQueue.remove(0);
        }
        return null;
    }

    /**
     * 清除补单
     */
    public synchronized void clear(){
        if(mResupplyQueue != null){
            mResupplyQueue.clear();
        }
    }

    /**
     * Get queue size
     */
    public synchronized int size(){
        return mResupplyQueue != null ? mResupplyQueue.size() : 0;
    }
}
