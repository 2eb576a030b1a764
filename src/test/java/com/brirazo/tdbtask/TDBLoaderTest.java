package com.brirazo.tdbtask;

import static org.junit.jupiter.api.Assertions.*;

import com.VKernal;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.special.JSpring;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class TDBLoaderTest {

	static MariaDB maria;
	static JdbcTemplate db;

	@BeforeAll
	static void start() throws Exception {
		maria = MariaDB.start();
		db = maria.jdbc();
		GenericApplicationContext host = new GenericApplicationContext();
		host.getBeanFactory().registerSingleton("jobdb", db);
		host.refresh();
		VKernal.THEONE.startup();
		JSpring.SPRING.extend(host);
	}

	@AfterAll
	static void stop() {
		maria.stop();
	}

	/**
	 * Counts task rows that match a raw SQL condition. where is concatenated into the query, and
	 * args bind its ? marks.
	 */
	int count(String where, Object... args) {
		return db.queryForObject("SELECT COUNT(*) FROM XIAFC_JOBTASK_TASKINFO WHERE " + where, Integer.class, args);
	}

	@Test
	void plansMakeTasksThatRunTheirAction() {
		// times come from the database clock, as TDBLoader's own
		long min = TimeUtil.getDateTime(db.queryForObject("SELECT SYSDATE FROM DUAL", String.class)).getTime() / 60000 * 60000;
		String from = TimeUtil.getDateTime(new Date(min - 120000));
		String once = TimeUtil.getDateTime(new Date(min - 30000));
		// the cron matches DFROM's minute and the next one only
		String cron = from.substring(14, 16) + "," + TimeUtil.getDateTime(new Date(min - 60000)).substring(14, 16) + " * * * *";
		String sql = "INSERT INTO XIAFC_JOBTASK_PLANINFO (NPLAN,EKIND,CNAME,DFROM,CCRON,CTASKKEY,CTASKCFG) VALUES (?,?,?,?,?,?,?)";
		db.update(sql, 1, 1, "cron", from, cron, "j21.ok", "cfg1");
		db.update(sql, 2, 2, "once", once, null, "j21.bad", null);
		db.update(sql, 3, 2, "none", once, null, "j21.none", null);
		List<String> seen = new CopyOnWriteArrayList<>();
		// The string traced is plan/pid/cfg/step/fire/succ, followed by a second step read. The
		// expected 1/1/cfg1/true/false/true/false shows that step() reads true right after setStep
		// and false on the second read.
		TaskRegist.register((mp, mt) -> {
			mt.setStep("s1");
			mt.setData("d1");
			String s = mp.getId() + "/" + mt.getPid() + "/" + mt.getTcfg() + "/" + mt.step() + "/" + mt.fire() + "/" + mt.succ();
			seen.add(s + "/" + mt.step());
		}, "j21.ok");
		TaskRegist.register((mp, mt) -> {
			throw new IllegalStateException("boom");
		}, "j21.bad");
		TDBLoader.startTask("jobdb");
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 s for at least three tasks with STATUS of 2 or more and for two runs of
		// the ok action.
		while ((count("STATUS >= 2") < 3 || seen.size() < 2) && System.currentTimeMillis() < end) {
			TimeUtil.block(200);
		}
		// kind 1: DFROM and the next minute, each write moving NOPLOCKS on; step, a second fire and succ
		TDBLoader loader = new TDBLoader();
		List<ModelTask> succ = loader.loadSucc("jobdb");
		// The cron plan produced two successful tasks. The first carries DFROM as its date and
		// time, and the second keeps the step and data set by the action.
		assertEquals(2, succ.size());
		assertEquals(from, succ.get(0).getDate() + " " + succ.get(0).getTime());
		assertEquals("1/s1/d1", succ.get(1).getPid() + "/" + succ.get(1).getStep() + "/" + succ.get(1).getData());
		assertEquals(2, db.queryForObject("SELECT NOPLOCKS FROM XIAFC_JOBTASK_PLANINFO WHERE NPLAN = 1", Integer.class));
		assertEquals(List.of("1/1/cfg1/true/false/true/false", "1/1/cfg1/true/false/true/false"), seen);
		// kind 2: one task at DFROM; a throwing action ends in 3 with its message
		assertEquals(2, loader.loadFail("jobdb").get(0).getPid());
		assertEquals(1, count("NPLAN = 2 AND STATUS = 3 AND CRUNERRS = '执行过程发生异常:boom'"));
		// The one-shot plan's DNEXT stays at its DFROM, and its NOPLOCKS is 1.
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM XIAFC_JOBTASK_PLANINFO WHERE NPLAN = 2 AND DNEXT = ? AND NOPLOCKS = 1", Integer.class, once));
		// an unregistered key is left to do; a fired task idle too long goes back to 0
		assertEquals("j21.none", loader.loadTodo("jobdb").get(0).getTkey());
		assertTrue(loader.loadFire("jobdb").isEmpty());
		// STATUS 1 with DRUNUPDT set 11 minutes back makes the task count as idle too long, so
		// setAgain reports a change.
		db.update("UPDATE XIAFC_JOBTASK_TASKINFO SET STATUS = 1, DRUNUPDT = SYSDATE - INTERVAL '11' MINUTE WHERE NPLAN = 3");
		assertTrue(loader.setAgain("jobdb"));
		assertEquals(1, loader.loadTodo("jobdb").size());
	}
}
