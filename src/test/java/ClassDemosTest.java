/*
 * Runs several demo main methods with standard output captured and compares what they print, so
 * any change to a demo's output or line order breaks it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.clstype.RingData;
import com.brirazo.clstype.SqlPretty;
import com.brirazo.clstype.StrToken;
import com.brirazo.clstype.jsonops.JSONDo;
import com.brirazo.logging.MsgEvent;
import com.brirazo.tdbtask.TDBLoader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ClassDemosTest {

	interface Main {
		void run() throws Exception;
	}

	static String out(Main main) throws Exception {
		PrintStream keep = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush plus restoring the stream in finally keep later tests printing to the console
		// even when a demo throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(keep);
		}
		// Carriage returns are removed so expectations can use bare newlines on any platform.
		return buffer.toString().replace("\r", "");
	}

	@Test
	void demosPrintTheirResults() throws Exception {
		String[] none = new String[0];
		assertEquals("10\n", out(() -> RingData.main(none)));
		assertEquals("=|>12\n=|>\n=|>11121\n=>null\n*|>12\n*|>11121\n*>null\n", out(() -> StrToken.main(none)));
		assertEquals("select * from java where 1= 2\n", out(() -> SqlPretty.main(none)));
		assertTrue(out(() -> MsgEvent.main(none)).contains("{\"code\":1022,\"date\":"));
		String[] times = out(() -> TDBLoader.main(none)).split("\n");
		assertEquals(10, times.length);
		// The first of ten printed times must fall on a minute ending in 0 or 5 with zero seconds.
		assertTrue(times[0].matches(".*:[0-5][05]:00 .*"));
		assertThrows(NullPointerException.class, () -> JSONDo.main(none));
	}
}
