/*
 * Captures what the JSON bench example prints and checks five lines: an int and a name read by
 * path, then the whole export and one nested node, in key insertion order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class JSONBenchTest {

	@Test
	void readsAndWritesThroughDottedPaths() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			JSONBench.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split("\\R");
		assertEquals("12", lines[0]);
		assertEquals("Joe", lines[1]);
		assertEquals("Joe", lines[2]);
		assertEquals("{\"name\":{\"first\":\"Joe\",\"last\":10,\"age\":10},\"gender\":\"MALE\",\"verified\":false,"
				+ "\"userImage\":\"Rm9vYmFyIQ==\"}", lines[3]);
		assertEquals("{\"first\":\"Joe\",\"last\":10,\"age\":10}", lines[4]);
	}
}
