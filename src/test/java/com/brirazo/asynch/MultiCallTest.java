/*
 * Starts an in-process HTTP server on a free loopback port, registers it as the MultiHttp remote,
 * and checks MultiCall's typed get, gets, post and posts, including 404s, empty bodies and a null
 * list.
 */
package com.brirazo.asynch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class MultiCallTest {

	public static class User {
		public String name;
		public int age;
	}

	@Test
	void typedResultsAndNullOrEmptyAnswers() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes());
			// User and users give fixed JSON, echo returns the request body, and any other path an
			// empty body; gone alone is answered with 404.
			String out = path.equals("/api/user") ? "{\"name\":\"Joe\",\"age\":12}"
					: path.equals("/api/users") ? "[{\"name\":\"Joe\"},{\"name\":\"Ann\",\"age\":7}]"
					: path.equals("/api/echo") ? body : "";
			// A length of -1 tells HttpServer the response has no body, as an empty answer needs.
			ex.sendResponseHeaders(path.equals("/api/gone") ? 404 : 200, out.isEmpty() ? -1 : out.length());
			ex.getResponseBody().write(out.getBytes());
			ex.close();
		});
		http.start();
		try {
			MultiHttp.CTX.addRemote("127.0.0.1:" + http.getAddress().getPort());
			MultiCall call = new MultiCall() {
			};
			User joe = call.get("/api/user", User.class);
			assertEquals(12, joe.age);
			List<User> users = call.gets("/api/users", User.class);
			assertEquals("Ann", users.get(1).name);
			assertEquals(7, users.get(1).age);
			assertEquals("Joe", call.post("/api/echo", joe, User.class).name);
			assertEquals(12, call.posts("/api/echo", Collections.singletonList(joe), User.class).get(0).age);

			// An empty 200 answer is expected as null from get; a 404 gives an empty list from
			// gets and null from post, and posting a null list gives an empty list.
			assertNull(call.get("/api/none", User.class));
			assertTrue(call.gets("/api/gone", User.class).isEmpty());
			assertNull(call.post("/api/gone", joe, User.class));
			assertTrue(call.posts("/api/echo", null, User.class).isEmpty());
		} finally {
			http.stop(0);
		}
	}
}
