/*
 * Tests JSpring's static lookups over the kernel's bean context, and extend, which layers another
 * ApplicationContext over the current one. The first test finds the kernel spinners by name and
 * type. It then checks that the beans of the extra context are visible, are passed to SpringON
 * listeners, and take precedence over beans with the same name. The second test swaps a context
 * that holds messages into JSpring.SPRING.context and restores the old one in finally. The third
 * runs a child JVM with a broken spring-conf.xml first on its classpath and expects exit code 1.
 */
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

class JSpringTest {

	@Test
	void beansByNameAndTypeThenExtendConsultsTheExtraFirst() {
		VKernal.THEONE.startup();
		// Before extend, "poolSpin" resolves to AppShare's spinner.
		assertSame(AppShare.SHARE.getSpiner(), JSpring.sgetBean("poolSpin"));
		assertSame(TaskCenter.CENTER.getSpiner(), JSpring.sgetBean(TaskSpin.class));
		assertFalse(JSpring.shasBean("extraList"));
		// An unknown key returns the default passed in.
		assertEquals("none", JSpring.sgetMesg("no.such.key", Locale.ROOT, "none"));

		List<String> seen = new ArrayList<>();
		// The listener records the name of each bean given to SpringON, so seen shows which extra
		// beans went through it.
		SpringON.addListener((bean, name, skip) -> seen.add(name));
		StaticApplicationContext extra = new StaticApplicationContext();
		extra.registerSingleton("track", BeanTrack.class);
		extra.registerSingleton("poolSpin", PoolSpin.class);
		extra.registerSingleton("extraList", ArrayList.class);
		extra.refresh();
		JSpring.SPRING.extend(extra);

		assertTrue(seen.contains("extraList"));
		// thrdSpin is not registered in the extra context, so it must still come from the wrapped
		// context.
		assertTrue(JSpring.shasBean("extraList") && JSpring.shasBean("thrdSpin"));
		// After extend, the extra "poolSpin" hides the kernel's bean both by name and by type.
		assertNotSame(AppShare.SHARE.getSpiner(), JSpring.sgetBean("poolSpin"));
		assertSame(extra.getBean("poolSpin"), JSpring.sgetBean(PoolSpin.class));
		// A type the extra context lacks still resolves to the kernel's bean.
		assertSame(TaskCenter.CENTER.getSpiner(), JSpring.sgetBean(TaskSpin.class));
	}

	@Test
	void extendKeepsTheMessagesOfTheContextItWraps() {
		StaticApplicationContext chain = new StaticApplicationContext();
		chain.getStaticMessageSource().addMessage("hi", Locale.ROOT, "hello {0}");
		chain.refresh();
		ApplicationContext saved = JSpring.SPRING.context;
		// The field is shared by every test through the singleton, so it is put back in finally.
		JSpring.SPRING.context = chain;
		try {
			// An empty context with no messages must still let lookups reach the wrapped context's
			// message source.
			JSpring.SPRING.extend(new StaticApplicationContext());
			assertEquals("hello x", JSpring.sgetMesg("hi", Locale.ROOT, (Object) "x"));
		} finally {
			JSpring.SPRING.context = saved;
		}
	}

	@Test
	void aBrokenSpringConfEndsTheProcessWithAFailureCode() throws Exception {
		// The directory sits under target, so the build's clean step removes it.
		Path dir = Files.createTempDirectory(Path.of("target"), "spring-bad");
		Files.writeString(dir.resolve("spring-conf.xml"), "<beans xmlns=\"http://www.springframework.org/schema/beans\">"
				+ "<bean class=\"no.such.Bean\"/></beans>");
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		// Placing dir ahead of the test classpath makes its spring-conf.xml the first copy the
		// class loader finds.
		String cp = dir + File.pathSeparator + System.getProperty("java.class.path");
		// Merging stderr into stdout lets one read capture all output, which also keeps the child
		// from blocking on a full pipe.
		Process boot = new ProcessBuilder(java, "-cp", cp, Boot.class.getName()).redirectErrorStream(true).start();
		// The error line is written by the log thread, which the exit may cut short. A missing
		// main class or an uncaught throwable would also exit with 1, so neither may show.
		String out = new String(boot.getInputStream().readAllBytes());
		assertFalse(out.contains("Exception in thread") || out.contains("main class"), out);
		assertTrue(boot.waitFor(60, TimeUnit.SECONDS));
		// Boot exits 0 after a normal start, so exit code 1 shows the broken config ended the
		// process first.
		assertEquals(1, boot.exitValue());
	}

	static class Boot {
		public static void main(String[] args) {
			// Touching JSpring.SPRING forces it to initialize, which is the step that reads
			// spring-conf.xml.
			System.out.println(JSpring.SPRING.getName());
			System.exit(0);
		}
	}
}
