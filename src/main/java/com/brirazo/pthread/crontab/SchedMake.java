/*
 * Factory hook that builds a SchedWork from a task's Props.
 */
package com.brirazo.pthread.crontab;

import jodd.props.Props;

public interface SchedMake
{
	public SchedWork newWork(Props prop);
}
