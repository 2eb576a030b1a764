package com.brirazo.pthread;

import static org.junit.jupiter.api.Assertions.*;

import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.pthread.crontab.SchedWork;
import com.brirazo.pthread.crontab.TasksProxy;
import com.brirazo.pthread.crontab.sample.Loop10Task;
import com.brirazo.pthread.crontab.sample.LoopFLTask;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import jodd.props.Props;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

class TaskCenterTest {

	/**
	 * Task root under the app data directory. The file tests delete and rebuild it before use.
	 */
	static final Path TASK = Paths.get(JGlobal.appData(), "task");
	/**
	 * Quick appends to this from scheduler threads, which is why it is a copy-on-write list. It is
	 * read only after waitFor.
	 */
	static final List<String> seen = new CopyOnWriteArrayList<>();

	/** Counts its step up to "2", then records what the step file held and ends by cfg. */
	static class Quick extends SchedWork {
		String first;
		public void executeWork(String step) {
			if (first == null) first = step;
			if (!"2".equals(step)) {
				// Below step 2, the step is raised by one and the call returns, leaving the next
				// call to the scheduler: 0 becomes 1, then 2.
				setStep(Integer.parseInt(step) + 1 + "");
				return;
			}
			// At step 2 the step file named by the fid must already hold step=2. This shows
			// setStep reaches disk before the next call.
			String saved = read(TASK.resolve("step").resolve(getFid()));
			// The entry has the form fid|retry|first step|file had step=2. For example,
			// old-1|true|1|true is the entry for the resumed task.
			seen.add(getFid() + "|" + isRetry() + "|" + first + "|" + saved.contains("step=2"));
			// cfg=fail ends the work as failed; any other cfg ends it as successful.
			setWorkDone(!"fail".equals(getCfg()));
		}
	}

	/**
	 * A missing or unreadable file reads as an empty string, so a file that moves away mid-listing
	 * does not fail a scan.
	 */
	static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the text of each file in dir. It returns an empty list while dir does not exist,
	 * since done/succ and done/fail are never created by the test.
	 */
	static List<String> contents(Path dir) throws Exception {
		if (!Files.isDirectory(dir)) return List.of();
		try (var s = Files.list(dir)) {
			return s.map(TaskCenterTest::read).collect(Collectors.toList());
		}
	}

	/**
	 * Polls every 20 ms until the condition holds or ms pass. It then asserts once more, so a
	 * timeout fails the test.
	 */
	static void waitFor(BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) TimeUtil.block(20);
		assertTrue(c.getAsBoolean());
	}

	@Test
	void executeTaskRecordsStatsAndIsolates() {
		// Without the isolate flag, the stats are read straight after the call returns, so the run
		// has already finished and been recorded.
		TaskCenter.executeTask(() -> {}, "ok");
		TaskCenter.executeTask(new ITaskWork() {
			public void taskProcess(TaskSpin.TaskStats s) { throw new IllegalStateException("boom"); }
		}, "bad");
		TaskSpin spin = TaskCenter.CENTER.getSpiner();
		TaskSpin.TaskStats ok = spin.getInfo("ok"), bad = spin.getInfo("bad");
		assertEquals(1, ok.runCount());
		assertEquals(1, ok.succCount());
		assertTrue(ok.isSuccess());
		assertEquals(1, bad.runCount());
		assertEquals(1, bad.errCount());
		assertFalse(bad.isSuccess());
		assertTrue(bad.getReason().contains("boom"));
		AtomicReference<String> on = new AtomicReference<>();
		// With the flag true the work runs on another thread. The test waits for its success count
		// and then checks the thread name prefix.
		TaskCenter.executeTask(() -> on.set(Thread.currentThread().getName()), "iso", true);
		waitFor(() -> spin.getInfo("iso") != null && spin.getInfo("iso").succCount() == 1, 5000);
		assertTrue(on.get().startsWith("tasking-"));
	}

	@Test
	void fileTasksRunFromTodoThroughStepToDone() throws Exception {
		FileSystemUtils.deleteRecursively(TASK);
		Files.createDirectories(TASK.resolve("step"));
		Files.createDirectories(TASK.resolve("todo"));
		TaskCenter c = TaskCenter.CENTER;
		c.regist("quick", p -> new Quick());
		c.regist("loop10", Loop10Task.maker);
		c.regist("loopfl", LoopFLTask.maker);
		Files.writeString(TASK.resolve("step/old-1"), "key=quick\ncfg=ok\nstep=1\n");
		for (String todo : new String[] { "key=loop10", "key=loopfl", "key=quick\ncfg=ok", "key=quick\ncfg=fail" }) {
			Files.writeString(TASK.resolve("todo/t"), todo + "\n");
			TaskCenter.executeTask(c.getLoader(), "loader");
			TimeUtil.block(15);
		}
		Path succ = TASK.resolve("done/succ"), fail = TASK.resolve("done/fail");
		waitFor(() -> {
			try {
				return contents(succ).size() + contents(fail).size() == 5;
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		List<String> ok = contents(succ), ko = contents(fail);
		assertTrue(ok.stream().anyMatch(x -> x.contains("key=loop10") && x.contains("step=10")));
		assertTrue(ok.stream().anyMatch(x -> x.contains("cfg=ok") && x.contains("fid=old-1")));
		assertTrue(ok.stream().anyMatch(x -> x.contains("cfg=ok") && !x.contains("fid=old-1")));
		assertTrue(ko.stream().anyMatch(x -> x.contains("cfg=fail")));
		// Quick ran three times: old-1 resumed from step 1 as a retry, and two new files started
		// at step 0. Each saw step=2 on disk.
		assertEquals(3, seen.size());
		assertTrue(seen.contains("old-1|true|1|true"));
		assertEquals(2, seen.stream().filter(x -> x.endsWith("|false|0|true")).count());
		// Task statistics are kept under the fid followed by the key in brackets.
		assertEquals(1, c.getSpiner().getInfo("old-1[quick]").succCount());
		assertEquals(List.of(), contents(TASK.resolve("todo")));
		// Once every task is done, the only entry left in step is one named back.
		try (var s = Files.list(TASK.resolve("step"))) {
			assertEquals(List.of("back"), s.map(p -> p.getFileName().toString()).collect(Collectors.toList()));
		}
	}

	@Test
	void everyTodoFileMovesToItsOwnStepFile() throws Exception {
		FileSystemUtils.deleteRecursively(TASK);
		Files.createDirectories(TASK.resolve("todo"));
		for (int i = 0; i < 6; i++) Files.writeString(TASK.resolve("todo/t" + i), "key=quick\n");
		List<Props> todos = new ArrayList<>();
		assertEquals(6, new TasksProxy().loadTodo(todos));
		assertEquals(6, todos.stream().map(p -> p.getValue("fid")).distinct().count());
		assertEquals(List.of(), contents(TASK.resolve("todo")));
		assertEquals(6, contents(TASK.resolve("step")).size());
	}
}
