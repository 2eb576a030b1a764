/*
 * Configures loggers from the loaded config once for the class, then checks what ServerLogit.error
 * and event write to the throw, error and event rotation logs, reading each back with await until
 * a marker appears.
 */
package com.brinotra.logger;

import static com.brirazo.logging.LogFiles.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.logging.LogFiles;
import com.brirazo.toolkits.sunjvm.JConfig;
import com.brinotra.logger.event.EventData;
import com.brinotra.logger.event.EventLevel;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerLogitTest {

	static Path daemon;

	@BeforeAll
	static void boot() throws Exception {
		daemon = LogFiles.logTo().resolve("daemon");
		JConfig.loadConfig();
		JConfig.CONFIG.configLogger("/");
	}

	@Test
	void errorWritesTheErrorAndThrowLogsUnlessItsStackIsIgnored() throws Exception {
		StackTraceElement host = new StackTraceElement("org.host.App", "run", "App.java", 7);
		Throwable own = new IllegalStateException("own-fault");
		// The own throwable carries a com.brirazo frame while the host fault has only the host
		// frame; only the host fault is expected in the throw log.
		own.setStackTrace(new StackTraceElement[] {host, new StackTraceElement("com.brirazo.In", "go", "In.java", 3)});
		Throwable fault = new IllegalStateException("host-fault");
		fault.setStackTrace(new StackTraceElement[] {host});
		ServerLogit.error("own", own);
		ServerLogit.error("host", fault);
		String thrown = await(daemon.resolve("throw.rotation.log"), "host-fault");
		assertFalse(thrown.contains("own-fault"));
		String error = await(daemon.resolve("error.rotation.log"), ";Error;N001;MORE;org.host.App.run(App.java:7)");
		// Splitting on the class name gives two pieces only when it occurs exactly once in the
		// error log.
		assertEquals(2, error.split("org.host.App").length);
	}

	@Test
	void eventWritesTheEventLog() throws Exception {
		ServerLogit.event(EventLevel.Warn, new EventData("evt-1"));
		assertTrue(await(daemon.resolve("event.rotation.log"), ";Warn;evt-1").contains("[EVENT:WARN]"));
	}
}
