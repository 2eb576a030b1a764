/*
 * IntCalc tries thresholds in the order they were added and returns the first whose value the
 * input strictly exceeds. A supplier result is kept once made, a function receives the input, and
 * no match gives the default.
 */
package com.brirazo.clstype.calcrule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class IntCalcTest {

	@Test
	void firstPassedThresholdWins() {
		AtomicInteger made = new AtomicInteger();
		IntCalc<String> calc = new IntCalc<>("low");
		calc.gt(100, "high");
		calc.gt(50, () -> "once" + made.incrementAndGet());
		calc.gt(10, i -> "mid" + i);
		calc.gt(0, "never");
		assertEquals("high", calc.get(101));
		assertEquals("once1", calc.get(51));
		// 100 is not greater than 100, so the second threshold matches and returns its cached
		// "once1".
		assertEquals("once1", calc.get(100));
		assertEquals("mid11", calc.get(11));
		// 0 exceeds no threshold, since the comparison is strict, so the default is returned.
		assertEquals("low", calc.get(0));
	}
}
