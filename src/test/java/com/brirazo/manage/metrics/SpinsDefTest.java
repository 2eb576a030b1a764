/*
 * Starts the kernel and reads three metric beans from Spring. PoolSpin reports a scheduler pool
 * created through AppShare. TaskSpin keeps per-name run statistics for work run by TaskCenter.
 * ThrdSpin dumps threads as text.
 */
package com.brirazo.manage.metrics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.VKernal;
import com.brirazo.AppShare;
import com.brirazo.clstype.JSONDat;
import com.brirazo.manage.metrics.object.PoolSpin;
import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.manage.metrics.object.TaskState;
import com.brirazo.manage.metrics.object.ThrdSpin;
import com.brirazo.pthread.TaskCenter;
import com.brirazo.toolkits.special.JSpring;

import org.junit.jupiter.api.Test;

class SpinsDefTest {

	@Test
	void spinsReportPoolsTasksAndThreads() {
		VKernal.THEONE.startup();
		// A pool made with size 3 must be listed by its id, and its makeData must report that size
		// as coresize.
		AppShare.SHARE.newSched("spin-pool", 3);
		PoolSpin pools = JSpring.sgetBean("poolSpin");
		assertTrue(pools.getIds().contains("spin-pool"));
		JSONDat pdata = new JSONDat();
		pools.getInfo("spin-pool").makeData(pdata);
		assertEquals(3, pdata.intValue("coresize"));

		TaskCenter.executeTask(() -> {}, "t-ok");
		// Two runs share the name t-bad: the first throws and the second completes. So runCount is
		// 2 and errCount is 1, and isSuccess is true after the later clean run.
		TaskCenter.executeTask(() -> { throw new IllegalStateException("bad"); }, "t-bad");
		TaskCenter.executeTask(() -> {}, "t-bad");
		TaskSpin tasks = JSpring.sgetBean("taskSpin");
		TaskSpin.TaskStats bad = tasks.getInfo("t-bad");
		assertEquals(2, bad.runCount());
		assertEquals(1, bad.errCount());
		assertTrue(bad.isSuccess());
		JSONDat tdata = new JSONDat();
		// makeData flattens the stats into keys of the form name.field, such as t-ok.scount and
		// t-ok.state.
		tasks.makeData(tdata);
		assertEquals(1, tdata.intValue("t-ok.scount"));
		assertEquals(TaskState.Finish.name(), tdata.strValue("t-ok.state"));

		String dump = JSpring.sgetBean(ThrdSpin.class).dumpData();
		// The dump must name the main thread but not Finalizer.
		assertTrue(dump.contains("\"main\""));
		assertFalse(dump.contains("\"Finalizer\""));
	}
}
