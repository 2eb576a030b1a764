package com.brirazo.pthread;

/**
 * 任务标记符接口
 */
public interface TaskIdentify {

	/**
	 * 任务标记
	 */
	public String uniqueId();

	/**
	 * 调度分组
	 */
	public String schedGroup();

	/**
	 * 是否固定时间
	 */
	public boolean isFixPeriod();

	/**
	 * 任务异常详情
	 */
	public void fillDetail(StringBuffer logmsg);

}
