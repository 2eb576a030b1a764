/*
 * Checks that FileTool reads files from disk and from the classpath, and that it returns an empty
 * array instead of failing when the target is a directory or is absent. The disk test writes into
 * a JUnit temporary directory, and the classpath test compares against bytes read directly through
 * the class loader.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileToolTest {

	@Test
	void fileLoading(@TempDir Path dir) throws Exception {
		// 600 bytes: "0123456789" repeated 60 times.
		byte[] data = "0123456789".repeat(60).getBytes();
		Path file = Files.write(dir.resolve("a.txt"), data);
		assertTrue(FileTool.exist_file(file.toString()));
		assertTrue(FileTool.exist_file(dir.toString(), "a.txt"));
		assertFalse(FileTool.exist_file(dir.toString(), "b.txt"));
		assertArrayEquals(data, FileTool.load_file(file.toString()));
		// A directory path and a missing file both give an empty array, not an exception.
		assertEquals(0, FileTool.load_file(dir.toString()).length);
		assertEquals(0, FileTool.load_file(dir + "/b.txt").length);
	}

	@Test
	void classpathLoading() throws Exception {
		String xml = "com/brirazo/toolkits/special/autoscan.xml";
		byte[] want = getClass().getClassLoader().getResourceAsStream(xml).readAllBytes();
		assertTrue(FileTool.exist_resc("def-define-conf.ini"));
		// A leading slash is accepted, as well as a bare classpath path.
		assertTrue(FileTool.exist_resc("/" + xml));
		assertFalse(FileTool.exist_resc("none.ini"));
		assertArrayEquals(want, FileTool.load_resc(xml));
		// A path relative to the com/brirazo/toolkits package must give the same bytes as the full
		// classpath path.
		assertArrayEquals(want, FileTool.load_resc("special/autoscan.xml"));
		assertEquals(0, FileTool.load_resc("none.ini").length);
	}
}
