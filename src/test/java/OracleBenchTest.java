/*
 * Runs the bench example, then checks the settings it loaded: node N001 in suite MORE, develop run
 * mode, magent.open off despite a true default, and SERVER and SOCKET built as file and pipe
 * loggers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.RunModel;
import com.brirazo.logging.Loggers;
import com.brirazo.logging.impl.JFileLogger;
import com.brirazo.logging.impl.PipeLogger;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brirazo.toolkits.sunjvm.JOption;

import org.junit.jupiter.api.Test;

class OracleBenchTest {

	@Test
	void loadsTheShippedSettingsAndLoggers() {
		OracleBench.main(new String[0]);
		assertEquals("N001", JGlobal.appNode());
		assertEquals("MORE", JGlobal.appSuite());
		assertEquals(RunModel.Develop, JOption.OPTION.getRunMode());
		assertFalse(JOption.OPTION.boolEnv("magent.open", true));
		assertTrue(Loggers.MANAGER.getLogger("SERVER") instanceof JFileLogger);
		assertTrue(Loggers.MANAGER.getLogger("SOCKET") instanceof PipeLogger);
	}
}
