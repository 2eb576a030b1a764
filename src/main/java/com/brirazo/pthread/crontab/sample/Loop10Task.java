/*
 * Sample SchedWork that counts to ten: each executeWork call bumps loop_idx, records it as the
 * step and waits, and the eleventh call marks the work successful.
 */
package com.brirazo.pthread.crontab.sample;

import com.brirazo.pthread.crontab.SchedMake;
import com.brirazo.pthread.crontab.SchedWork;
import com.brirazo.toolkits.TimeUtil;
import com.brinotra.logger.ServerLogit;

import jodd.props.Props;

public class Loop10Task extends SchedWork
{
	public static SchedMake maker = new SchedMake()
	{
		@Override
		public SchedWork newWork(Props prop)
		{
			return new Loop10Task();
		}
	};

	private int loop_idx=0;

	@Override
	public void executeWork(String step)
	{
		if(++loop_idx>10)
			super.setWorkDone(true);
		else
		{
			this.setStep(loop_idx+"");

			TimeUtil.block(1000);
			ServerLogit.trace("wait i s["+loop_idx+"]="+step);
		}
	}
}
