/*
 * Reads @AppVersion values through VersionOp from a class, a field and a method. An annotation
 * with no value gives "1.0.0", and an unannotated element gives the supplied default. The
 * one-argument form throws NullPointerException when the annotation is absent.
 */
package com.brirazo.clstype.tagging.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brirazo.clstype.tagging.AppVersion;

import org.junit.jupiter.api.Test;

@AppVersion("2.1.0")
class VersionOpTest {

	@AppVersion
	public int field;

	@AppVersion("3.0")
	void method() {
	}

	@Test
	void versionsOrDefault() throws Exception {
		assertEquals("2.1.0", VersionOp.get(VersionOpTest.class, "0"));
		assertEquals("1.0.0", VersionOp.get(getClass().getField("field"), "0"));
		assertEquals("3.0", VersionOp.get(getClass().getDeclaredMethod("method"), "0"));
		assertEquals("0", VersionOp.get(String.class, "0"));
		assertThrows(NullPointerException.class, () -> VersionOp.get(String.class));
	}
}
