/*
 * After kernel startup, the component-scanned Jobs method tagged TaskDefine is bound to key
 * T-ECHO. fire(task) returns an action that calls it, with parameters filled by type: exconf
 * parsed as a JSONObject, the task itself, and the raw exconf text. A key with no method gives
 * TaskAction.UNMATCH.
 */
package com.brirazo.tdbtask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.VKernal;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.clstype.tagging.SpringScan;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskRegistTest {

	/** 组件扫描得到, hookup 的监听器登记其 @TaskDefine 方法 */
	@SpringScan(usage = "test")
	public static class Jobs {
		static final List<Object> seen = new ArrayList<>();

		@TaskDefine(dbkey = "T-ECHO", exconf = "{a:1}")
		private void run(JSONObject conf, ModelTask task, String text) {
			seen.add(conf.getIntValue("a"));
			seen.add(task);
			seen.add(text);
		}
	}

	@Test
	void taskDefineMethodIsHookedAndFiredWithArgumentsByType() {
		VKernal.THEONE.startup();
		ModelTask task = new ModelTask();
		task.setTkey("T-ECHO");
		ModelPlan plan = new ModelPlan();
		TaskRegist.TR.fire(task).process(plan, task);
		assertEquals(List.of(1, task, "{a:1}"), Jobs.seen);
		// Running the action also copies the definition's exconf onto the plan.
		assertEquals("{a:1}", plan.getExconf());

		task.setTkey("T-NONE");
		assertSame(TaskAction.UNMATCH, TaskRegist.TR.fire(task));
	}
}
