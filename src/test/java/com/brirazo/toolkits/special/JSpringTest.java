package com.brirazo.toolkits.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.VKernal;
import com.brirazo.AppShare;
import com.brirazo.manage.metrics.object.PoolSpin;
import com.brirazo.manage.metrics.object.TaskSpin;
import com.brirazo.pthread.TaskCenter;
import com.brirazo.xspring.BeanTrack;
import com.brirazo.xspring.SpringON;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;

class JSpringTest {

	@Test
	void beansByNameAndTypeThenExtendConsultsTheExtraFirst() {
		VKernal.THEONE.startup();
		assertSame(AppShare.SHARE.getSpiner(), JSpring.sgetBean("poolSpin"));
		assertSame(TaskCenter.CENTER.getSpiner(), JSpring.sgetBean(TaskSpin.class));
		assertFalse(JSpring.shasBean("extraList"));
		assertEquals("none", JSpring.sgetMesg("no.such.key", Locale.ROOT, "none"));

		List<String> seen = new ArrayList<>();
		SpringON.addListener((bean, name, skip) -> seen.add(name));
		StaticApplicationContext extra = new StaticApplicationContext();
		extra.registerSingleton("track", BeanTrack.class);
		extra.registerSingleton("poolSpin", PoolSpin.class);
		extra.registerSingleton("extraList", ArrayList.class);
		extra.refresh();
		JSpring.SPRING.extend(extra);

		assertTrue(seen.contains("extraList"));
		assertTrue(JSpring.shasBean("extraList") && JSpring.shasBean("thrdSpin"));
		assertNotSame(AppShare.SHARE.getSpiner(), JSpring.sgetBean("poolSpin"));
		assertSame(extra.getBean("poolSpin"), JSpring.sgetBean(PoolSpin.class));
		assertSame(TaskCenter.CENTER.getSpiner(), JSpring.sgetBean(TaskSpin.class));
	}
}
