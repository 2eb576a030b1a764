/*
 * Runs a JDK HttpServer on loopback that records each request as "METHOD uri body" in a queue. It
 * answers with a JSON array holding non-ASCII text. The reply is Base64-encoded when the URI
 * contains "b64", and its status is 500 when the URI contains "fail". HttpUtil is built on a base
 * URL ending in /api, and each call appends a first segment and then a path. Requests are checked
 * by taking from the queue in call order.
 */
package com.brirazo.toolkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import jodd.util.Base64;

import org.junit.jupiter.api.Test;

class HttpUtilTest {

	@Test
	void getAndPostWithAndWithoutBase64AndFailOnNon200() throws Exception {
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String uri = ex.getRequestURI().toString();
			got.add(ex.getRequestMethod() + " " + uri + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String json = "[\"中文\",1]";
			byte[] out = (uri.contains("b64") ? Base64.encodeToString(json) : json).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(uri.contains("fail") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		http.start();
		try {
			HttpUtil util = new HttpUtil("http://127.0.0.1:" + http.getAddress().getPort() + "/api");
			assertEquals("中文", util.jsonGet("00000", "index/home?name=x", "{a:'中'}").getString(0));
			// A GET still sends its body text, and the query string reaches the server unchanged.
			assertEquals("GET /api/00000/index/home?name=x {a:'中'}", got.take());
			assertEquals("[\"中文\",1]", util.jsonPost("00001", "index/home", null).toJSONString());
			// A null body goes out as an empty body.
			assertEquals("POST /api/00001/index/home ", got.take());

			util.setB64Req(true);
			util.setB64Res(true);
			// With both flags set, the request body is sent Base64-encoded, and the encoded reply
			// is decoded back to plain JSON.
			assertEquals("[\"中文\",1]", util.strPost("s", "b64", "{a:1}"));
			assertEquals("POST /api/s/b64 " + Base64.encodeToString("{a:1}"), got.take());
			assertEquals("[\"中文\",1]", util.strGet("s", "b64", null));
			// A non-200 status comes back to the caller as a RuntimeException.
			assertThrows(RuntimeException.class, () -> util.strGet("s", "fail", "x"));
		} finally {
			// Stopping in finally releases the port even when an assertion fails.
			http.stop(0);
		}
	}
}
