package com.brirazo.pthread;

/**
 * 任务执行完毕回调接口
 */
@FunctionalInterface
public interface OnFinished {

	/**
	 * 当任务完成后的最后回调处理
	 */
	public void onComplete(TaskRoutine<?> task);
}
