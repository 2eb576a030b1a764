/*
 * Supplies the Runnable that PerfUtil.runPerform obtains once per worker thread.
 */
package com.brirazo.testage;

public interface PerfUnit {
	abstract public Runnable build();
}
