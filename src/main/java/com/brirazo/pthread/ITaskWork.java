/*
 * Unit of work that TaskCenter runs, handed that task's statistics record.
 */
package com.brirazo.pthread;

import com.brirazo.manage.metrics.object.TaskSpin;

/**
 * 任务执行体<br/>
 * 每个执行体在具体任务执行期间都将被封装成一个独立的接口<br/>
 */
public abstract class ITaskWork {

	public abstract void taskProcess(TaskSpin.TaskStats stats) throws Error,
			Throwable;
}
