/*
 * Sample SchedWork that advances the step from 1 to 10, then on the eleventh call finishes as
 * successful when the current millisecond is even and failed when odd.
 */
package com.brirazo.pthread.crontab.sample;

import com.brirazo.pthread.crontab.SchedMake;
import com.brirazo.pthread.crontab.SchedWork;
import com.brirazo.toolkits.TimeUtil;

import jodd.props.Props;

public class LoopFLTask extends SchedWork
{
	public static SchedMake maker = new SchedMake()
	{
		@Override
		public SchedWork newWork(Props prop)
		{
			return new LoopFLTask();
		}
	};
	private int loop_idx=0;

	@Override
	public void executeWork(String step)
	{
		if(++loop_idx>10)
		{
			long now = System.currentTimeMillis();
			this.setWorkDone((now%2)==0);
		}
		else
		{
			this.setStep(loop_idx+"");
			TimeUtil.block(1000);
		}
	}
}
