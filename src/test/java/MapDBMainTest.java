/*
 * Runs the map store example at its fixed path, checks the store and its ".p" file are non-empty,
 * and always deletes the three files afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class MapDBMainTest {

	@Test
	void createsAndCommitsTheFileStore() {
		String name = "g:\\aaaaaaa\\fa.db";
		try {
			MapDBMain.main(new String[0]);
			assertTrue(new File(name).length() > 0);
			assertTrue(new File(name + ".p").length() > 0);
		} finally {
			for (String suffix : new String[] { "", ".p", ".t" }) {
				new File(name + suffix).delete();
			}
		}
	}
}
