/*
 * Configures logging into a fresh directory, then checks what the background writers put in the
 * files: a pipe logger writing through its referenced file, setLevel dropping lower levels, the
 * day-change marker written once, and the suffix logger renaming the day's file once its switch
 * time has passed.
 */
package com.brirazo.logging;

import static com.brirazo.logging.LogFiles.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.logging.impl.SuiteLogger;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brinotra.logger.ServerLogit;
import com.brinotra.logger.SocketLogit;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoggersTest {

	/**
	 * Shared by all tests in the class, so every test reads the same rotation file.
	 */
	static Path logs;

	@BeforeAll
	static void boot() throws Exception {
		// The path is set before the config is loaded and the loggers are configured, which is the
		// order logTo's own rule needs.
		logs = LogFiles.logTo();
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");
	}

	@Test
	void pipeLoggerWritesThroughItsRefer() throws Exception {
		SocketLogit.info("pipe-1");
		// Socket log lines land in the server rotation file, tagged with their logger and level.
		assertTrue(await(logs.resolve("server/rotation.log"), "pipe-1").contains("[SOCKET:INFO]"));
	}

	@Test
	void setLevelFiltersTheCallersLogger() throws Exception {
		ServerLogit.warn("level-warn-1");
		LogPoint.setLevel(LogLevel.Error, ServerLogit.class);
		ServerLogit.warn("level-warn-2");
		ServerLogit.error("level-error");
		String text = await(logs.resolve("server/rotation.log"), "level-error");
		// The wait is for the error line logged after level-warn-2, so level-warn-2's absence
		// shows it was filtered rather than not yet written.
		assertTrue(text.contains("level-warn-1") && !text.contains("level-warn-2"));
		// 未配置的日志标识: 与 check 一样由控制台决定, 不抛异常
		Loggers.MANAGER.setLevel("UNDEFINED", LogLevel.Error);
		assertTrue(Loggers.MANAGER.check("UNDEFINED", LogLevel.Info));
	}

	@Test
	void dayChangeMarksOnceAndRollsTheSuiteFilesOver() throws Exception {
		Field seen = LogWatch.class.getDeclaredField("hasLog");
		seen.setAccessible(true);
		((Set<?>) seen.get(Loggers.MANAGER.watcher())).clear();
		Loggers.MANAGER.watcher().testNewDay();
		Loggers.MANAGER.watcher().testNewDay();
		SocketLogit.warn("after-marker");
		String text = await(logs.resolve("server/rotation.log"), "after-marker");
		// Two calls yield one marker: a single occurrence splits the text into 2 parts.
		assertEquals(2, text.split("may be trace no data.").length);

		// 后缀日志: 超过切换时间的第一次写入把当日文件改名为日期文件
		SuiteLogger suite = Loggers.MANAGER.getSuite();
		long now = System.currentTimeMillis();
		suite.writeFlume(now, "PRINT", "day-one");
		Field due = SuiteLogger.class.getDeclaredField("t_flume");
		due.setAccessible(true);
		// Setting the switch time into the past makes the next write roll the file over.
		due.setLong(suite, now - 1);
		suite.writeFlume(now, "PRINT", "day-two");
		// The dated name uses the date one day before the switch time.
		Path dated = logs.resolve("daemon/flume." + TimeUtil.getDateEx(now - 1 - 86400000L) + ".log");
		assertEquals("day-one\r\n", Files.readString(dated));
		assertEquals("day-two\r\n", Files.readString(logs.resolve("daemon/flume.rotation.log")));
	}
}
