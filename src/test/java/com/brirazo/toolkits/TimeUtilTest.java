/*
 * Round-trips a Date through TimeUtil's text and numeric forms, checks its handling of null and
 * unparsable text, and checks that waiton returns early when its lock is notified.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class TimeUtilTest {

	@Test
	void formatsAndRoundTrips() {
		// Text with a trailing ".0" fraction still parses.
		Date when = TimeUtil.getDateTime("2024-03-05 07:08:09.0");
		assertEquals("2024-03-05 07:08:09", TimeUtil.getDateTime(when));
		assertEquals("2024-03-05", TimeUtil.getDate(when));
		assertEquals("07:08:09", TimeUtil.getTime(when));
		// Formatting to date-only text and parsing it back must equal parsing that text directly.
		assertEquals(TimeUtil.getDate("2024-03-05"), TimeUtil.getDate(TimeUtil.getDate(when)));
		assertEquals("20240305", TimeUtil.getDateEx(when.getTime()));
		assertEquals(when, TimeUtil.toDate(TimeUtil.toTime(when)));
		assertEquals(when, TimeUtil.to2KDate(TimeUtil.to2KTime(when)));
		// The 2K form counts from 2000-01-01 00:00:00, so that moment maps to 0.
		assertEquals(0, TimeUtil.to2KTime(TimeUtil.getDateTime("2000-01-01 00:00:00")));
		// Fourteen digits with no separators, following the compact style of getDateEx.
		assertTrue(TimeUtil.getDateTimeEx().matches("\\d{14}"));
	}

	@Test
	void nullsAndBadText() {
		assertNull(TimeUtil.getDate((Date) null));
		assertNull(TimeUtil.getDateTime((String) null));
		// Null maps to 0 rather than throwing.
		assertEquals(0, TimeUtil.toTime(null));
		assertThrows(IllegalArgumentException.class, () -> TimeUtil.getDateTime("today"));
	}

	@Test
	void waitonReturnsWhenNotified() throws Exception {
		Object lock = new Object();
		new Thread(() -> {
			// The 50 ms pause gives the main thread time to enter waiton before notifyAll runs.
			TimeUtil.block(50);
			synchronized (lock) {
				lock.notifyAll();
			}
		}).start();
		long start = TimeUtil.now();
		TimeUtil.waiton(lock, 5000);
		// Ending well under the 5000 ms limit shows the wait ended through the notify, not the
		// timeout.
		assertTrue(TimeUtil.now() - start < 4000);
	}
}
