/*
 * Builds a record through an anonymous FlumeOffer and checks its exported text, then reads c from
 * it and from an empty object.
 */
package com.brinotra.logger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class FlumeOfferTest {

	@Test
	void sectionsCreatedOnDemand() {
		FlumeOffer offer = new FlumeOffer() {
			public void build(JSONObject t) {
				a(t).put("x", 1);
				a(t).put("y", 2);
				b(t);
				t.put("c", null);
			}
		};
		JSONObject t = new JSONObject();
		offer.build(t);
		// The expected text has no c key because fastjson omits null values when serialising.
		assertEquals("{\"a\":{\"x\":1,\"y\":2},\"b\":{}}", t.toJSONString());
		assertNull(offer.c(t));
		assertEquals("{}", offer.c(new JSONObject()).toJSONString());
	}
}
