/*
 * Base class for a stored, step-driven job: taskProcess keeps calling executeWork with the current
 * step until the subclass calls setWorkDone. The setters copy non-empty values into prop. setStep
 * saves prop through TasksProxy only when it replaces an earlier non-empty step, so the first step
 * is never written. setWorkDone hands prop to doneTask, which finds the step file by prop's fid
 * entry.
 */
package com.brirazo.pthread.crontab;

import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.pthread.ITaskWork;
import com.brirazo.toolkits.TimeUtil;
import com.brinotra.logger.ServerLogit;

import jodd.props.Props;
import jodd.util.StringUtil;

public abstract class SchedWork extends ITaskWork
{
	private String key;
	private String fid;
	private String cfg;
	private Object data;

	private String step;
	protected Props prop;
	private boolean done=false;
	private boolean retry;

	public final Props getProp()
	{
		return prop;
	}

	public final String getKey()
	{
		return key;
	}

	public final String getFid()
	{
		return fid;
	}

	public final String getCfg()
	{
		return cfg;
	}
	public final String getStep()
	{
		return step;
	}

	public final Object getData()
	{
		return data;
	}

	public final boolean isRetry()
	{
		return retry;
	}

	public void setKey(String key)
	{
		this.key = key;
		if(StringUtil.isNotEmpty(key))
			prop.setValue("key", key);
	}

	public void setCfg(String cfg)
	{
		this.cfg = cfg;
		if(StringUtil.isNotEmpty(cfg))
			prop.setValue("cfg", cfg);
	}

	public void setData(Object data)
	{
		this.data = data;
		if(data!=null)
			prop.setValue("data", data.toString());
	}

	public void setFid(String fid)
	{
		this.fid = fid;
		if(StringUtil.isNotEmpty(fid))
			prop.setValue("fid", fid);
	}

	public void setRetry(boolean retry)
	{
		this.retry = retry;
	}

	public void onNewStep(String ostep,String nstep)
	{

	}

	public void onWorkDone(String id)
	{

	}

	public abstract void executeWork(String step);

	public void setStep(String step)
	{
		String vold = this.step;
		this.step = step;
		// An empty or null step changes the field but leaves prop and the store untouched; e.g.
		// null to "1" only records step=1 in prop, while "1" to "2" also saves and calls
		// onNewStep("1","2").
		if(!StringUtil.isEmpty(step))
		{
			prop.setValue("step", step);
			if(!StringUtil.isEmpty(vold))
			{
				proxy.saveStep(prop);
				onNewStep(vold, step);
			}
		}
		ServerLogit.info("任务[key="+key+",fid="+fid+"]状态变更["+vold+"]->["+step+"]");
	}

	protected void setWorkDone(boolean succ)
	{
		ServerLogit.info("任务[key="+key+",fid="+fid+"]执行完成");
		done=true;
		proxy.doneTask(prop, succ);
		onWorkDone(key);
	}

	@Override
	public void taskProcess(TaskSpin.TaskStats info) throws Error, Throwable
	{
		// done is set only by setWorkDone, so a subclass that never calls it keeps this loop
		// running.
		while(!done)
		{
			TimeUtil.block(1);
			executeWork(step);
		}
	}

	public SchedWork()
	{
		prop = new Props();
		proxy = new TasksProxy();
	}

	private TasksProxy proxy;


}
