/*
 * Writes log lines to "rotation.log" under a folder named after the lowercased logger id, and
 * rotates the file once a day. The file is opened on first write, and its end time is set one day
 * after TimeUtil's current date. A record stamped after that time closes the file, renames it
 * after its day and reopens a new one. writeLine is synchronized, so rotation and writes do not
 * interleave.
 */
package com.brirazo.logging.impl;

import com.brirazo.ShareLogit;
import com.brirazo.clstype.JXMLDat;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brirazo.toolkits.sunjvm.JOption;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import jodd.io.FileUtil;
import jodd.util.StringUtil;

public final class JFileLogger extends AnyLogger {
	private long ftime;
	private String froot;
	private FileWriter writer;
	private boolean front = true;
	public JFileLogger() {
		super("FILE文件流输出日志");
		start();
	}
	@Override
	public synchronized void writeLine(final long time, final String level, final String logmsg) {
		if(StringUtil.isBlank(logmsg)){
			writeLine(time, level, "may be trace no data.");
		}else{
			if(this.writer == null){
				String date = TimeUtil.getDate();
				Date when = TimeUtil.getDate(date);
				String name = "rotation.log";
				File file = new File(this.froot, name);
				try {
					new File(this.froot).mkdirs();
					this.writer = new FileWriter(file, true);
					// 86400*1000L is one day in milliseconds, 86,400,000.
					this.ftime = when.getTime() + 86400*1000L;
					ShareLogit.print("文件日志["+this.logid+"]创建["+name+"]文件成功");
					this.writer.write("文件日志["+this.logid+"]创建["+name+"/"+date+"]文件成功"+"\r\n");
				} catch (IOException throwed) {
					throwed.printStackTrace();
				}
			}
			if(this.writer != null){
				// Rotation runs only for a record whose time is past ftime. The rename is retried
				// once a second until maskCall returns true, which can hold this lock for a long
				// time.
				boolean maskc = time > this.ftime && CallUtil.maskCall(new CallUtil.MaskTask() {
					@Override
					public void run() throws Throwable {
						JFileLogger.this.writer.flush();
						JFileLogger.this.writer.close();
						JFileLogger.this.writer = null;
						//将输出文件更改为按日期命名的日志文件，失败则等待后重试
						for(;;){
							boolean maskc = CallUtil.maskCall(new CallUtil.MaskTask() {
								@Override
								public void run() throws Throwable {
									long ztime = JFileLogger.this.ftime - 86400*1000L;
									String oname = "rotation.log";
									String d = TimeUtil.getDateEx(ztime);
									String nname = d+".log";
									File ofile = new File(JFileLogger.this.froot, oname);
									File nfile = new File(JFileLogger.this.froot, nname);
									FileUtil.move(ofile, nfile);
								}
							}, false);
							if(maskc) break;
							TimeUtil.block(1000);
						}
					}
				}, false);
				if(maskc){
					// After rotation the writer is null, so this call opens a new rotation.log
					// with a new ftime and then writes the record.
					this.writeLine(time, level, logmsg);
					return;
				}
				try {
					if(StringUtil.isNotBlank(logmsg)){
						// Messages that already end in "\n" or "\r\n" are written unchanged;
						// others get "\r\n" appended.
						if (logmsg.endsWith("\r\n")) {
							this.writer.append(logmsg);
						} else if(logmsg.endsWith("\n")) {
							this.writer.append(logmsg);
						} else{
							this.writer.append(logmsg+"\r\n");
						}
						this.writer.flush();
						if(!this.outCopy()){
							boolean perr = "WARN".equals(level); //$NON-NLS-1$
							perr = perr || "ERROR".equals(level); //$NON-NLS-1$
							perr = perr || "FATAL".equals(level); //$NON-NLS-1$
							// Front mode defaults to true, so stderr echo happens only when that
							// option turns it off.
							if(!this.front && perr){
								System.err.println(logmsg);
							}
						}
					}
				}catch (IOException throwable) {
					throwable.printStackTrace();
				}
			}else{
				ShareLogit.error("文件日志["+this.logid+"]输出文件创建失败");
			}
		}
	}
	@Override
	public void configLogger(JXMLDat config) {
		this.logid = config.strAttr("@id");
		this.ccopy = config.boolAttr("@copy");
		setLevel(config.strAttr("@level"));
		String dpath = this.logid.toLowerCase();
		// froot is set only here, so configLogger must run before the first entry is written.
		this.froot = JGlobal.appLogs()+"/"+dpath;
		String fkey = "running_in_front_mode"; //$NON-NLS-1$
		this.front = JOption.OPTION.boolEnv(fkey, true);
	}
}
