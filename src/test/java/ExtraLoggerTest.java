/*
 * Checks that all records from the extra logger example reach the flume rotation log within five
 * seconds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brirazo.logging.LogFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ExtraLoggerTest {

	@Test
	void thousandFlumeRecordsLandInTheFlumeLog() throws Exception {
		Path flume = LogFiles.logTo().resolve("daemon/flume.rotation.log");
		ExtraLogger.main(new String[0]);
		int records = 0;
		for (long end = System.currentTimeMillis() + 5000; records < 1000 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			// Splitting on the tag yields one piece more than there are tags, hence the minus one.
			records = LogFiles.await(flume, "").split("\\[FLUME:PRINT\\]").length - 1;
		}
		assertEquals(1000, records);
	}
}
