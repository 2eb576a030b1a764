/*
 * Covers AppShare's named sequences, timers, cron and scheduler pools, using Slow, a routine in
 * group grp that records the start of each of at most three loops and spends 40 ms in each.
 */
package com.brirazo;

import static org.junit.jupiter.api.Assertions.*;

import com.brirazo.pthread.TaskRoutine;
import com.brirazo.toolkits.TimeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class AppShareTest {

	static class Slow extends TaskRoutine<Void> {
		final boolean rate;
		final List<Long> at = new CopyOnWriteArrayList<>();
		/**
		 * isFixPeriod is true for the fixed-delay case and false for fixed rate, as the second
		 * test's timings show.
		 */
		Slow(boolean rate) { this.rate = rate; setInterval(40); setMaxLoop(3); }
		public String schedGroup() { return "grp"; }
		public void fillDetail(StringBuffer b) {}
		public boolean isFixPeriod() { return !rate; }
		protected Void getContext() { return null; }
		protected void loopAction(Void c, long l) { at.add(System.nanoTime() / 1000000); TimeUtil.block(40); }
	}

	static void waitFor(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) TimeUtil.block(5);
		assertTrue(c.getAsBoolean());
	}

	@Test
	void sequencesPoolsAndSchedRoutine() {
		AppShare s = AppShare.SHARE;
		s.newNext("seq");
		s.longNext("seq");
		s.newNext("seq");
		assertEquals(2, s.intNext("seq"));
		assertThrows(RuntimeException.class, () -> s.longNext("none"));
		s.newTimer("t");
		s.newCron4j("c");
		assertNotNull(s.getTimer("t"));
		assertNotNull(s.getCronj("c"));
		assertNull(s.getCronj("x"));
		s.newSched("grp", 2);
		Slow once = new Slow(true);
		// A negative interval is expected to give exactly one loop; the later 100 ms wait checks
		// no second loop follows.
		once.setInterval(-1);
		s.schedRoutine(once);
		AtomicReference<String> ran = new AtomicReference<>();
		s.schedRunnable("fresh", () -> ran.set(Thread.currentThread().getName()));
		waitFor(() -> ran.get() != null && once.at.size() == 1);
		TimeUtil.block(100);
		assertEquals(1, once.at.size());
		assertTrue(ran.get().startsWith("fresh-"));
	}

	@Test
	void fixedRateAndFixedDelay() {
		AppShare.SHARE.newSched("grp", 2);
		Slow rate = new Slow(true), delay = new Slow(false);
		rate.startRoutine();
		delay.startRoutine();
		waitFor(() -> !rate.isNextLoop() && !delay.isNextLoop());
		// Fixed rate starts loops about 40 ms apart, first to third about 80 ms; fixed delay adds
		// the 40 ms of work to each gap, about 160 ms.
		assertTrue(rate.at.get(2) - rate.at.get(0) < 150);
		assertTrue(delay.at.get(2) - delay.at.get(0) >= 160);
	}
}
