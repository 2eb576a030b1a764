/*
 * Spring configuration exposing three metric objects as beans named poolSpin, taskSpin and
 * thrdSpin. Each bean is taken from the shared AppShare.SHARE or TaskCenter.CENTER instance
 * instead of being constructed here.
 */
package com.brirazo.manage.metrics;

import com.brirazo.AppShare;
import com.brirazo.manage.metrics.object.PoolSpin;
import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.manage.metrics.object.ThrdSpin;
import com.brirazo.pthread.TaskCenter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

// 度量数据管理器
@Configuration
public class SpinsDef
{
	@Bean(name="poolSpin")
	public PoolSpin getPoolSpin()
	{
		AppShare s = AppShare.SHARE;
		return s.getSpiner();
	}

	@Bean(name="taskSpin")
	public TaskSpin getTaskSpin()
	{
		TaskCenter c = TaskCenter.CENTER;
		return c.getSpiner();
	}

	@Bean(name="thrdSpin")
	public ThrdSpin getThrdSpin()
	{
		AppShare s = AppShare.SHARE;
		return s.getThreads();
	}
}
