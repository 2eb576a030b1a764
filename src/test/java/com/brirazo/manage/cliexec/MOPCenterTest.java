/*
 * Drives MOPCenter end to end after VKernal startup. The Echo bean answers the command test.echo.
 * fireCommand splits the line, binds args4j options to fields, leaves the remaining words in args
 * and returns JSON text. The error codes are also checked: a blank line gives -1, a name without
 * its group gives -2, an unknown option gives -3 and an exception from process gives -4.
 */
package com.brirazo.manage.cliexec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.VKernal;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.kohsuke.args4j.Option;

class MOPCenterTest {

	/** 组件扫描得到, BeanTrack 注册为命令 test.echo */
	@ManageRef(name = "echo", group = "test")
	public static class Echo extends ManageDef {
		@Option(name = "-n")
		int n;

		@Override
		public void process(String commd, JSONObject output) throws Throwable {
			// The word boom among the leftover arguments makes process throw; the test expects
			// that to come back as ecode -4.
			if (args.contains("boom")) {
				throw new IllegalStateException(commd);
			}
			// By the time process runs, n has been filled from -n and args holds only the
			// non-option words, as the assertions below show.
			output.put("n", n);
			output.put("args", args);
		}
	}

	@Test
	void registeredBeanAnswersWithItsParsedArguments() {
		VKernal.THEONE.startup();
		MOPCenter mop = MOPCenter.CENTER;
		JSONObject out = JSONObject.parseObject(mop.fireCommand("test.echo -n 5 a b"));
		// input echoes every token, including the command name. args leaves out both the name and
		// the -n 5 option pair.
		assertEquals("[\"test.echo\",\"-n\",\"5\",\"a\",\"b\"]", out.getString("input"));
		assertEquals(5, out.getIntValue("n"));
		assertEquals("[\"a\",\"b\"]", out.getString("args"));
		out = JSONObject.parseObject(mop.fireCommand("test.echo c"));
		assertEquals("[\"c\"]", out.getString("args"));

		assertEquals(-1, JSONObject.parseObject(mop.fireCommand(" ")).getIntValue("ecode"));
		assertEquals(-2, JSONObject.parseObject(mop.fireCommand("echo a")).getIntValue("ecode"));
		assertEquals(-3, JSONObject.parseObject(mop.fireCommand("test.echo -zz")).getIntValue("ecode"));
		assertEquals(-4, JSONObject.parseObject(mop.fireCommand("test.echo boom")).getIntValue("ecode"));
	}
}
