/*
 * Covers three value holders. ROptional keeps the first non-null supplier result. RuleCalc tries
 * its rules in the order they were added and returns the first match, or the default. RingData
 * keeps per-second slots in a ring of fixed size and reports count, sum, average, max and min over
 * a time window.
 */
package com.brirazo.clstype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ValueTypesTest {

	@Test
	void roptionalKeepsTheFirstNonNullResult() {
		ROptional<String> o = new ROptional<>();
		// A constant fallback and a null supplier result are not stored; the first non-null result
		// "a" is kept, and update replaces it.
		assertEquals("e", o.orElse("e"));
		assertNull(o.orElse(() -> null));
		assertEquals("a", o.orElse(() -> "a"));
		assertEquals("a", o.orElse(() -> "b"));
		assertEquals("c", o.update(() -> "c"));
	}

	@Test
	void rulesRunInOrderAndEqFormsCompareDifferently() {
		AtomicInteger made = new AtomicInteger();
		RuleCalc<String, String> r = new RuleCalc<>("zero");
		// A new String is equal to "k" but is a different object.
		String ref = new String("k");
		// The plain value form matches only this exact object; the supplier form matches by equals
		// and keeps its first result, so "equal1" repeats.
		r.eq(ref, "same");
		r.eq("k", () -> "equal" + made.incrementAndGet());
		r.eq("m", s -> s + "=");
		// The predicate form runs its supplier on every match, so "rule2" is followed by "rule3".
		r.rule(s -> s.startsWith("k"), () -> "rule" + made.incrementAndGet());
		r.rule(s -> true, "last");
		assertEquals("same", r.get(ref));
		assertEquals("equal1", r.get(new String("k")));
		assertEquals("equal1", r.get("k"));
		assertEquals("m=", r.get("m"));
		assertEquals("rule2", r.get("kx"));
		assertEquals("rule3", r.get("kx"));
		assertEquals("last", r.get("z"));
		// Null input gives the default "zero".
		assertEquals("zero", r.get(null));
	}

	@Test
	void ringSlotsKeepExtremesAndReportOverAWindow() throws InterruptedException {
		RingData ring = new RingData(3);
		long base = System.currentTimeMillis() + 1;
		ring.update(base, 40);
		ring.update(base + 1000, 7);
		ring.updateMinum(base + 1100, 3);
		// The min slot keeps 3 over 9, and the max slot keeps 5 out of 2, 1 and 5.
		ring.updateMinum(base + 1200, 9);
		ring.updateMaxum(base + 2000, 2);
		ring.updateMaxum(base + 2100, 1);
		ring.updateMaxum(base + 2200, 5);
		// Five seconds on, this lands in the ring slot that held 5 and replaces it with -4.
		ring.updateMaxum(base + 5200, -4);
		Thread.sleep(40);
		long now = System.currentTimeMillis() - base;
		assertEquals(3, ring.countAvail(now + 5000));
		assertEquals(2, ring.countAvail(20));
		// The short window holds 3 and -4: their sum is -1, and their average of -0.5 truncates to
		// 0.
		assertEquals(-1, ring.sumupLong(20));
		assertEquals(0, ring.avgLong(20));
		assertEquals(3, ring.maxumLong(20));
		assertEquals(-4, ring.minumLong(20));
		assertEquals(40, ring.maxumLong(now + 5000));
		// The wide window holds 40, 3 and -4: 39 / 3 = 13.
		assertEquals(13, ring.avgLong(now + 5000));
		RingData lap = new RingData(3);
		long at = System.currentTimeMillis() + 1;
		lap.updateMaxum(at + 2900, 9);
		lap.updateMaxum(at + 5100, 1);
		lap.updateMinum(at + 3900, -9);
		lap.updateMinum(at + 6100, 2);
		// A later second that lands on an occupied slot replaces its value rather than comparing
		// with it: 9 gives way to 1 and -9 to 2.
		assertEquals(2, lap.maxumLong(Long.MAX_VALUE));
		assertEquals(1, lap.minumLong(Long.MAX_VALUE));
	}
}
