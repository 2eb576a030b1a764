/*
 * Creates threads named from a prefix plus a rising counter, all in one thread group and with one
 * daemon setting fixed at construction.
 */
package com.brirazo.pthread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 自定义线程池(用于取得显示化线程名称)
 * </p>
 */
public class NamedPool implements ThreadFactory {

	private final String prefix;
	private final boolean daemon;
	private final ThreadGroup tgroup;
	private final AtomicInteger number;

	public NamedPool() {
		this("named-pool");
	}

	public NamedPool(String name) {
		this(name, false);
	}

	public NamedPool(String prefix, boolean daemon) {
		this.daemon = daemon;
		this.prefix = prefix + "-";
		this.number = new AtomicInteger(1);
		SecurityManager s = null;
		// The group comes from the security manager when one is installed, otherwise from the
		// thread that constructs the factory.
		if ((s = System.getSecurityManager()) != null) {
			tgroup = s.getThreadGroup();
		} else {
			Thread cur = Thread.currentThread();
			tgroup = cur.getThreadGroup();
		}
	}

	public Thread newThread(Runnable run) {
		String name = this.prefix;
		// The counter is incremented before use, so threads made with prefix "io" are named
		// "io-2", "io-3" and so on.
		name += this.number.addAndGet(1);
		Thread t = new Thread(this.tgroup, run, name, 0);
		t.setDaemon(this.daemon);
		return t;
	}

}
