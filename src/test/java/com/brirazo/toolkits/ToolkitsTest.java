/*
 * Checks that PhysUtil.hostAddr matches the JDK's local host address, and that
 * Verifys.requireNotNull returns the same instance it was given or throws NullPointerException on
 * null.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

class ToolkitsTest {

	@Test
	void hostAddressAndNullCheck() throws Exception {
		assertEquals(InetAddress.getLocalHost().getHostAddress(), PhysUtil.hostAddr());
		String s = "v";
		assertSame(s, Verifys.requireNotNull(s));
		assertThrows(NullPointerException.class, () -> Verifys.requireNotNull(null));
	}
}
