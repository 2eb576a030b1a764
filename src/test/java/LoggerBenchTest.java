/*
 * Runs the logger bench on a daemon thread so it cannot keep the JVM alive, waits for its print
 * marker, and checks that warn and error reach the server log while debug and trace do not.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.logging.LogFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LoggerBenchTest {

	@Test
	void serverLogKeepsTheLevelsFromInfoUp() throws Exception {
		Path logs = LogFiles.logTo();
		Thread bench = new Thread(() -> LoggerBench.main(new String[0]));
		bench.setDaemon(true);
		bench.start();
		String text = LogFiles.await(logs.resolve("server/rotation.log"), "--print--info");
		assertTrue(text.contains("[SERVER:INFO]") && text.contains("--warn--info") && text.contains("--error--info"));
		assertFalse(text.contains("--debug--info") || text.contains("--trace--info"));
	}
}
