/*
 * Writes lines to the JVM console when one exists, otherwise to System.out. In daemon mode with
 * the @error flag set, it also copies WARN, ERROR and FATAL lines to System.err.
 */
package com.brirazo.logging.impl;

import com.brirazo.clstype.JXMLDat;
import com.brirazo.toolkits.sunjvm.JOption;

import java.io.Console;

import jodd.util.StringUtil;

public final class CoutLogger extends AnyLogger {
	private boolean error = false;
	private boolean daemon = true;
	private Console console = null;
	public CoutLogger() {
		super("JAVA控制台输出日志");
		this.logid = "SYSTEM";
		this.ccopy = false;
		this.console = System.console();
		super.start();
	}
	@Override
	public void writeLine(long time, String level, String logmsg) {
		boolean perr = "WARN".equals(level); //$NON-NLS-1$
		perr = perr || "ERROR".equals(level); //$NON-NLS-1$
		perr = perr || "FATAL".equals(level); //$NON-NLS-1$
		if(StringUtil.isNotBlank(logmsg)) {
			if(this.console == null) {
				System.out.println(logmsg);
			}else {
				this.console.printf("%s\r\n", logmsg);
			}
			if(this.daemon && this.error && perr) {
				System.err.println(logmsg);
			}
		}else {
			// A blank or null message, as from a WATCHD entry, is replaced by a fixed non-blank
			// text, so this recursion stops after one call.
			writeLine(time, level, "may be trace no data."); //$NON-NLS-1$
		}
	}
	@Override
	public void configLogger(JXMLDat config) {
		this.error = config.boolAttr("@error");
		super.setLevel(config.strAttr("@level"));
		String fkey = "running_in_daemon_mode"; //$NON-NLS-1$
		// Daemon mode is off unless the environment option is set.
		this.daemon = JOption.OPTION.boolEnv(fkey, false);
	}
}
