/*
 * Routine whose loopAction runs at most once, via maxLoop set to 1.
 */
package com.brirazo.pthread;

/**
 * <p>
 * 只执行一次的任务
 * </p>
 */
public abstract class TaskRunOnce<T> extends TaskRoutine<T> {

	public TaskRunOnce() {
		setOnceTask();
	}
}
