package com.brirazo.logging.impl;

import com.brirazo.clstype.JXMLDat;
import com.brirazo.logging.Loggers;

public final class PipeLogger extends AnyLogger {
	private String refer;
	public PipeLogger() {
		super("PIPE管道流输出日志");
		super.start();
	}
	@Override
	public void writeLine(long time, String level, String logmsg) {
		AnyLogger referLogger = Loggers.MANAGER.getLogger(this.refer);
		referLogger.writeLine(time, level, logmsg);//直接转到另一个记录器输出
	}
	@Override
	public void configLogger(JXMLDat config) {
		// Marks output as copied, so outCopy reports true for this logger.
		this.ccopy = true;
		this.logid = config.strAttr("@id");
		this.refer = config.strAttr("@refer");
		super.setLevel(config.strAttr("@level"));
	}
}
