/*
 * Compares QuickTool's clock readings with java.time values and its web home lookup with the
 * working directory.
 */
package com.brirazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.toolkits.sunjvm.JGlobal;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.WeekFields;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class QuickToolTest {

	@Test
	void timeReadings() {
		LocalDate d = LocalDate.now();
		assertEquals(d.getYear(), QuickTool.year());
		assertEquals(d.getMonthValue(), QuickTool.month());
		assertEquals(d.getDayOfYear(), QuickTool.daily());
		assertEquals(LocalTime.now().getHour(), QuickTool.hour());
		int cdc = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
		assertEquals(cdc, QuickTool.cdc());
		assertEquals(cdc % 1000000, QuickTool.cdc2());
		// Weeks use the default locale's rules, the same ones a default Calendar applies to
		// WEEK_OF_YEAR.
		assertEquals(d.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()), QuickTool.zhou());
		long start = System.nanoTime();
		// A negative argument is expected still to block, for at least 50 ms.
		QuickTool.block(-60);
		assertTrue(System.nanoTime() - start >= 50_000_000L);
	}

	@Test
	void webHomeOfCaller() {
		// The expected home is the working directory's absolute path without its first character.
		String home = Paths.get("").toAbsolutePath().toString().substring(1);
		assertEquals(home, QuickTool.webHome(QuickTool.class));
		assertEquals(home, JGlobal.webHome(QuickTool.class));
		RuntimeException e = assertThrows(RuntimeException.class, () -> QuickTool.webHome());
		assertEquals("未能识别的路径选项", e.getMessage());
	}
}
