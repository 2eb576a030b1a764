/*
 * Checks PerfUtil's timers and load runner. Once-timers return elapsed nanoseconds. Step timers
 * collect labelled marks and return them as text on fetch. runPerform runs a unit a set number of
 * times over several threads, counts PerfUtil.FAILURE throws as failures, and prints the totals to
 * System.out.
 */
package com.brirazo.testage;

import static org.junit.jupiter.api.Assertions.*;

import com.brirazo.toolkits.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PerfUtilTest {

	@Test
	void onceAndStepTimings() {
		PerfUtil.beginOnce();
		TimeUtil.block(5);
		// Results are in nanoseconds, so a 5 ms block gives at least 5,000,000.
		assertTrue(PerfUtil.updateOnce() >= 5_000_000L);
		TimeUtil.block(5);
		assertTrue(PerfUtil.fetchOnce() >= 5_000_000L);
		PerfUtil.beginStep("s");
		PerfUtil.updateStep("s", "mid");
		String out = PerfUtil.fetchStep("s");
		assertTrue(out.contains("=> start") && out.contains("=> mid") && out.contains("=> -last-"), out);
		// Unnamed step marks are labelled by source location, so the text names this file.
		PerfUtil.beginStep();
		PerfUtil.updateStep();
		assertTrue(PerfUtil.fetchStep().contains("PerfUtilTest.java:"));
	}

	@Test
	void runPerformCountsSuccessAndFailure() {
		AtomicInteger calls = new AtomicInteger(), builds = new AtomicInteger();
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Captures standard output to read runPerform's totals. The finally block restores it even
		// if a run throws.
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			// 30 calls on 3 threads, where every third call by the shared count throws. That gives
			// 10 failures and 20 successes.
			PerfUtil.runPerform(() -> {
				if (calls.incrementAndGet() % 3 == 0) throw PerfUtil.FAILURE;
			}, 30, 3);
			// The supplier form builds one unit per thread, so 2 threads mean 2 builds. All 4 runs
			// throw FAILURE, giving 0/4.
			PerfUtil.runPerform(() -> {
				builds.incrementAndGet();
				return () -> { throw PerfUtil.FAILURE; };
			}, 4, 2, false);
		} finally {
			System.setOut(old);
		}
		String out = buf.toString(StandardCharsets.UTF_8);
		assertTrue(out.contains("累计成功/失败计数=20/10"), out);
		assertTrue(out.contains("累计成功/失败计数=0/4"), out);
		assertEquals(30, calls.get());
		assertEquals(2, builds.get());
	}

	@Test
	void runPerformReturnsWhenAWorkerDies() {
		// A unit throwing AssertionError, or failing every time, must still let runPerform return.
		// The 10 s limit turns a hang into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			PerfUtil.runPerform((Runnable) () -> { throw new AssertionError("assert"); }, 4, 2);
			PerfUtil.runPerform((PerfUnit) () -> { throw PerfUtil.FAILURE; }, 4, 2);
		});
	}
}
