/*
 * Runs the log4j adapter example and waits for its marker in the server rotation log, checking
 * that error and info lines and the logged exception come out with SERVER tags.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.logging.LogFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AdptLog4jTest {

	@Test
	void log4jLinesComeOutThroughTheServerLogger() throws Exception {
		Path logs = LogFiles.logTo();
		AdptLog4j.main(new String[0]);
		String text = LogFiles.await(logs.resolve("server/rotation.log"), "xxxxxx");
		assertTrue(text.contains("[SERVER:ERROR]"));
		assertTrue(text.contains("[SERVER:INFO]") && text.contains("[AdptLog4j] xxxxxx\r\njava.lang.RuntimeException"));
	}
}
