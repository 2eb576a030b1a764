package com.brirazo.pthread.crontab;

import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.pthread.ITaskWork;
import com.brirazo.pthread.TaskCenter;
import com.brirazo.toolkits.ViewUtil;
import com.brinotra.logger.ServerLogit;

import java.util.LinkedList;
import java.util.List;

import jodd.props.Props;

public class SchedLoad extends ITaskWork
{
	private boolean first=true;

	@Override
	public void taskProcess(TaskSpin.TaskStats info) throws Error, Throwable
	{
		if(first)
		{
			first = false;

			List<Props> steps = new LinkedList<Props>();

			int count = proxy.loadStep(steps);
			ServerLogit.info("加载旧任务个数="+count);
			if(count>0)
			{
				for(Props prop:steps)
				{
					ServerLogit.info("加载任务信息:"+ViewUtil.print(prop));
				}

				// Every loaded entry is logged before any is added, so the log lists the whole
				// batch even if adding one fails.
				for(Props prop:steps)
				{
					TaskCenter.CENTER.addTask(prop);
				}
			}
		}

		List<Props> todos = new LinkedList<Props>();

		// A count of zero logs nothing, so idle polls stay quiet.
		int count = proxy.loadTodo(todos);
		if(count>0)
		{
			ServerLogit.info("加载新任务个数="+count);
			for(Props prop:todos)
			{
				ServerLogit.info("加载任务信息:"+ViewUtil.print(prop));
			}

			for(Props prop:todos)
			{
				TaskCenter.CENTER.addTask(prop);
			}
		}
	}

	TasksProxy proxy = new TasksProxy();
}
