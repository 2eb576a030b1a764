/*
 * Tests the TaskRoutine family with minimal subclasses. R records every loop number and the time
 * of its first loop, and J keeps a call count and its first call time. The cases are run-once
 * through a scheduler group, loop limits and listeners, time-range parsing, second-based isolated
 * starts, timer delay and period forms, and cron4j scheduling. Groups are created through AppShare
 * before the routines that use them start.
 */
package com.brirazo.pthread;

import static org.junit.jupiter.api.Assertions.*;

import com.brirazo.AppShare;
import com.brirazo.toolkits.TimeUtil;

import it.sauronsoftware.cron4j.Scheduler;
import it.sauronsoftware.cron4j.TaskCollector;

import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class TaskRoutineTest {

	/**
	 * beforeAction is counted so the test can show it runs once. at marks the wall time of the
	 * first loop for the second-of-minute checks.
	 */
	static class R extends TaskRoutine<String> {
		final List<Long> loops = new CopyOnWriteArrayList<>();
		final AtomicInteger before = new AtomicInteger();
		volatile long at;
		public String schedGroup() { return "routine"; }
		public void fillDetail(StringBuffer b) {}
		protected String getContext() { return "ctx"; }
		protected void beforeAction(String c) { before.incrementAndGet(); }
		protected void loopAction(String c, long l) {
			if (loops.isEmpty()) at = System.currentTimeMillis();
			loops.add(l);
		}
	}

	static class J extends TaskJobbing<Void> {
		final AtomicInteger n = new AtomicInteger();
		volatile long at;
		public void fillDetail(StringBuffer b) {}
		protected Void getContext() { return null; }
		protected void loopAction(Void c, long l) { if (n.incrementAndGet() == 1) at = System.currentTimeMillis(); }
	}

	/**
	 * Polls every 5 ms for up to five seconds, then asserts.
	 */
	static void waitFor(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) TimeUtil.block(5);
		assertTrue(c.getAsBoolean());
	}

	/** Second of the minute at ms, or up to 100 ms before it (the start check runs just before). */
	static boolean atSecond(long ms, int sec, int div) {
		return (ms / 1000 % 60 - sec) % div == 0 || ((ms - 100) / 1000 % 60 - sec) % div == 0;
	}

	@Test
	void runOnceThroughStartRoutine() {
		AppShare.SHARE.newSched("routine", 1);
		AtomicInteger loops = new AtomicInteger(), done = new AtomicInteger();
		TaskRunOnce<Void> once = new TaskRunOnce<>() {
			public String schedGroup() { return "routine"; }
			public void fillDetail(StringBuffer b) {}
			protected Void getContext() { return null; }
			protected void loopAction(Void c, long l) { loops.incrementAndGet(); }
		};
		// The interval is 20 ms. After done, a further 60 ms wait covers three intervals, showing
		// no second loop ran.
		once.setInterval(20);
		once.addListener(t -> done.incrementAndGet());
		once.startRoutine();
		waitFor(() -> done.get() == 1);
		TimeUtil.block(60);
		assertEquals(1, loops.get());
		assertEquals(1, done.get());
	}

	@Test
	void maxLoopClosesAndTellsListenersOnce() {
		R r = new R();
		r.setMaxLoop(3);
		AtomicInteger first = new AtomicInteger(), next = new AtomicInteger();
		// A null listener is accepted and does not break the later notification.
		r.addListener(null);
		r.addListener(t -> first.incrementAndGet());
		r.addListener(t -> next.incrementAndGet());
		// Six direct run calls with maxLoop 3. Loops 1, 2 and 3 run, beforeAction runs once, and
		// each listener is told once. The last three calls do nothing.
		for (int i = 0; i < 6; i++) r.run();
		assertEquals(List.of(1L, 2L, 3L), r.loops);
		assertEquals(1, r.before.get());
		assertEquals(1, first.get());
		assertEquals(1, next.get());
		assertFalse(r.isNextLoop());
	}

	@Test
	void addRangeNormalisesSplitsAndRefusesConflicts() throws Exception {
		R r = new R();
		// Bare hours become HH:00:00. 22 to 02 crosses midnight, so it is split into a range
		// ending 23:59:59 and one starting 00:00:00. None of the last four ranges appears in the
		// list: 09:15-10, 08-09:00, 9:30-11 and 12-12.
		r.addRange("9", "09:30").addRange("22", "02").addRange("09:15", "10").addRange("08", "09:00")
				.addRange("9:30", "11").addRange("12", "12");
		// timeRanges is private, so it is read through reflection.
		Field f = TaskRoutine.class.getDeclaredField("timeRanges");
		f.setAccessible(true);
		assertEquals(List.of("09:00:00|09:30:00", "22:00:00|23:59:59", "00:00:00|02:00:00"), f.get(r));
		LocalTime now = LocalTime.now().withNano(0);
		R in = new R(), out = new R();
		// A range from one hour before now to one hour after lets run do one loop. A range
		// starting an hour ahead gives none.
		in.addRange(now.minusHours(1).toString(), now.plusHours(1).toString()).run();
		out.addRange(now.plusHours(1).toString(), now.plusHours(2).toString()).run();
		assertEquals(List.of(1L), in.loops);
		assertEquals(0, out.getSumLoop());
	}

	@Test
	void startIsolateWaitsForItsSeconds() {
		// at is two seconds ahead, wrapping within the minute. For example, sec 59 gives at 1.
		int sec = (int) (System.currentTimeMillis() / 1000 % 60), at = (sec + 2) % 60;
		R plain = new R(), every2 = new R(), listed = new R();
		plain.setInterval(5);
		plain.setMaxLoop(2);
		every2.setMaxLoop(1);
		listed.setMaxLoop(1);
		plain.startIsolate();
		every2.startIsolate("*/2");
		listed.startIsolate(String.format("%02d", at));
		waitFor(() -> !plain.isNextLoop() && !every2.isNextLoop() && !listed.isNextLoop());
		assertEquals(List.of(1L, 2L), plain.loops);
		assertTrue(atSecond(every2.at, 0, 2));
		assertTrue(atSecond(listed.at, at, 60));
	}

	@Test
	void schedTimerDelayAndPeriodForms() {
		AppShare.SHARE.newTimer("jobbing-default");
		J once = new J(), rate = new J(), fixed = new J(), at = new J();
		long t0 = System.currentTimeMillis();
		// A first argument of -30 with period 0 runs once, no earlier than t0 + 30 ms. A first
		// argument of t0 + 150 runs once, no earlier than t0 + 150. rate (-10, 10) and fixed (0,
		// -10) each keep running.
		once.schedTimer(-30, 0);
		rate.schedTimer(-10, 10);
		fixed.schedTimer(0, -10);
		at.schedTimer(t0 + 150, 0);
		waitFor(() -> rate.n.get() >= 3 && fixed.n.get() >= 3 && at.n.get() == 1);
		// The extra 50 ms shows the one-shot jobs did not repeat.
		TimeUtil.block(50);
		assertEquals(1, once.n.get());
		assertEquals(1, at.n.get());
		assertTrue(once.at >= t0 + 30);
		assertTrue(at.at >= t0 + 150);
	}

	@Test
	void schedCronOnCron4jGroup() throws Exception {
		AppShare.SHARE.newCron4j("cj");
		J job = new J();
		// Scheduled every minute on group cj. Rather than wait up to a minute, the test launches
		// the registered task directly, reading cron4j's private memoryTaskCollector through
		// reflection.
		job.schedCron("cj", "* * * * *");
		Scheduler s = AppShare.SHARE.getCronj("cj");
		assertTrue(s.isStarted());
		Field f = Scheduler.class.getDeclaredField("memoryTaskCollector");
		f.setAccessible(true);
		s.launch(((TaskCollector) f.get(s)).getTasks().getTask(0));
		waitFor(() -> job.n.get() == 1);
		s.stop();
	}
}
