/*
 * Checks the numeric and boolean tuples. Each step of the numeric tuples changes the members in
 * place and returns the tuple, so calls chain. The aggregate methods work across the members in
 * their order. The boolean tuples combine and flip their flags.
 */
package com.brirazo.clstype.tupledef.prepare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TuplesTest {

	@Test
	void numericTuplesComputeInMemberOrder() {
		// (2,5) goes through incX to (3,5), swap to (5,3), decY to (5,2) and incY to (5,3): sum 8,
		// product 15, difference 2, and 5^3 = 125.
		I2Tuple i = new I2Tuple(2, 5).incX().swap().decY().incY();
		assertEquals(8, i.sumAll());
		assertEquals(15, i.multiAll());
		assertEquals(2, i.minusAll());
		assertEquals(125, i.powerAll());
		// A negative exponent gives 0 for ints.
		assertEquals(0, new I2Tuple(2, -1).powerAll());
		// 65536 * 65536 = 2^32, which overflows int to 0.
		assertEquals(0, new I2Tuple(65536, 65536).multiAll());
		I3Tuple i3 = new I3Tuple(10, 3, 2);
		// 10-3-2 = 5, and the product is 60.
		assertEquals(15, i3.sumAll());
		assertEquals(60, i3.multiAll());
		assertEquals(5, i3.minusAll());
		// (11,2) goes through decX to (10,2) and swap to (2,10): sum 12, product 20, difference
		// -8, and 2^10 = 1024.
		F2Tuple f = new F2Tuple(11, 2).decX().swap();
		assertEquals(12.0, f.sumAll());
		assertEquals(20.0, f.multiAll());
		assertEquals(-8.0, f.minusAll());
		assertEquals(1024.0, f.powerAll());
		// A negative base with a fractional exponent is NaN, as Math.pow gives.
		assertTrue(Double.isNaN(new F2Tuple(-8, 0.5).powerAll()));
		F3Tuple f3 = new F3Tuple(10, 3, 2);
		assertEquals(15.0, f3.sumAll());
		assertEquals(60.0, f3.multiAll());
		assertEquals(5.0, f3.minusAll());
	}

	@Test
	void booleanTuplesCombineTheirFlags() {
		BBTuple b = new BBTuple();
		// Both flags start false, so they are equal and their or is false.
		assertTrue(b.testEq());
		assertFalse(b.testOr());
		b.or(true);
		assertTrue(b.testNeq());
		// or(true) set only one flag, so they differ; notY flips y and returns its new value,
		// which leaves both true.
		assertTrue(b.notY());
		assertTrue(b.testAnd());
		assertFalse(b.andX(false));
		b.not();
		b.and(false);
		assertFalse(b.orX(false));
		assertFalse(b.andY(false) || b.testOr());
		BTuple2<String> t = new BTuple2<>(false, "v");
		// testGet gives null while the flag is false; after or(true), testGet("d") gives the
		// stored "v".
		assertNull(t.testGet());
		assertTrue(t.check());
		assertTrue(t.or(true));
		assertEquals("v", t.testGet("d"));
		assertFalse(t.and(false));
		assertTrue(t.not());
		BTuple3<String> t3 = new BTuple3<>(true);
		// Built with no data, so testData is false.
		assertFalse(t3.testData());
		assertTrue(t3.notY() && t3.testAnd());
		t3.not();
		assertTrue(t3.testNeq());
		assertFalse(t3.orX(false) || t3.andY(false) || t3.testOr());
	}
}
