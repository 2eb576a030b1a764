/*
 * Exercises the MultiHttp context against a local HttpServer, with two remotes: one points at a
 * port with no listener and one at the server, so requests must fail over. The server's root path
 * works as a health probe and answers 503 until the alive flag is set. Every other GET or POST
 * path is recorded in a queue, so the test can check the method, path, query and body that
 * arrived. A second test checks the query-text builder on its own.
 */
package com.brirazo.asynch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class MultiHttpTest {

	@Test
	void failsOverToALiveRemoteAndTheProbeMakesItPreferred() throws Exception {
		// Drives the probe reply: while false, "/" answers 503, so the live remote is not yet seen
		// as healthy.
		AtomicBoolean alive = new AtomicBoolean();
		// Blocking queue, so take() waits for the handler thread to record a request instead of
		// racing it.
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (!"GET".equals(ex.getRequestMethod()) && !"POST".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(501, -1);
				ex.close();
				return;
			}
			if (!"/".equals(path)) {
				// Root probes are not recorded, so the queue holds only API calls, in the order
				// they arrived.
				got.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestURI().getQuery() + " "
						+ new String(ex.getRequestBody().readAllBytes()));
			}
			// A fixed length of 2 matches the two-byte "ok" body.
			ex.sendResponseHeaders("/".equals(path) && !alive.get() ? 503 : 200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		http.start();
		int dead;
		// Binding to port 0 and closing the socket at once leaves a port with no listener, which
		// serves as the dead remote.
		try (ServerSocket free = new ServerSocket(0)) {
			dead = free.getLocalPort();
		}
		try {
			MultiHttp ctx = MultiHttp.CTX;
			// Added first and without a scheme, so the first attempt goes to the dead port.
			ctx.addRemote("127.0.0.1:" + dead + "/");
			ctx.addRemote("http://127.0.0.1:" + http.getAddress().getPort());
			QParams vars = new QParams();
			vars.put("a", "x y");
			vars.put("b", Arrays.asList(1, 2));
			vars.put("m", Collections.singletonMap("k", "v"));
			vars.put("n", null);
			vars.put("o", 5);
			assertEquals("ok", ctx.get("api/one", vars));
			// Shows how parameters flatten: a null value gives "n=", a list gives "b[]=1&b[]=2",
			// and a map's entries are spread out as "k=v". getQuery returns decoded text, which is
			// why the space appears raw, and the body is empty, which leaves the trailing space.
			assertEquals("GET /api/one a=x y&b[]=1&b[]=2&k=v&n=&o=5 ", got.take());

			// The first post returns null and records nothing, as the next queue entry shows;
			// after setPostOnce(false) the same path reaches the live server.
			assertNull(ctx.post("/api/two", "{}"));
			ctx.setPostOnce(false);
			assertEquals("ok", ctx.post("/api/two", "{\"a\":1}"));
			assertEquals("POST /api/two null {\"a\":1}", got.take());

			ctx.setGetOnce(true);
			ctx.setPostOnce(true);
			// Fails while the probe still answers 503; once alive is set, the loop retries for up
			// to 5 seconds until the live remote answers.
			assertNull(ctx.get("/api/three"));
			alive.set(true);
			String answer = null;
			for (long end = System.currentTimeMillis() + 5000; answer == null && System.currentTimeMillis() < end;) {
				answer = ctx.get("/api/three");
				Thread.sleep(50);
			}
			assertEquals("ok", answer);
			assertEquals("ok", ctx.post("/api/four", null));
		} finally {
			// Stopped in finally so a failed assertion does not leave the port bound.
			http.stop(0);
		}
	}

	@Test
	void queryTextEncodesSeparatorsAndSkipsEmptyLists() {
		// '&', '=' and '+' are percent-encoded so they cannot split or alter the pair, and an
		// empty list adds no text at all.
		assertEquals("q=a%26b%3Dc%2Bd", MultiHttp.URI(Map.of("q", "a&b=c+d")));
		assertEquals("l[]=x%26y", MultiHttp.URI(Map.of("l", List.of("x&y"))));
		assertEquals("", MultiHttp.URI(Map.of("l", List.of())));
	}
}
