/*
 * Exercises the JMonite singleton end to end. The first test boots the kernel, adds a scheduler
 * pool and a custom report section, then parses the JSON report and checks its head and data
 * parts. The second test starts a UDP socket, a TCP server socket and an HTTP server on loopback,
 * and points three monite.sendN entries at them. It then checks that one doSend call reaches all
 * three. Both tests change shared singletons, JMonite.MONITE and JOption.OPTION, and the env flags
 * set here stay set for later tests in the same JVM.
 */
package com.brirazo.toolkits.special;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.VKernal;
import com.alibaba.fastjson.JSONObject;
import com.brirazo.AppShare;
import com.brirazo.toolkits.sunjvm.JOption;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jodd.props.Props;

import org.junit.jupiter.api.Test;

class JMoniteTest {

	@Test
	void reportHoldsHeadPoolsThreadsAndRegisteredSpins() {
		// The kernel starts before the pool and section are registered and before the report is
		// built.
		VKernal.THEONE.startup();
		AppShare.SHARE.newSched("mon-pool", 2);
		// The callback writes into a section named "mine" in the report's data part.
		JMonite.MONITE.regist("mine", data -> data.setValue("x", 7));
		JSONObject rep = JSONObject.parseObject(JMonite.MONITE.genReport());
		JSONObject head = rep.getJSONObject("head");
		assertEquals("N001", head.getString("node"));
		assertEquals("MORE", head.getString("suite"));
		assertTrue(head.getString("host").length() > 0 && head.getString("time").length() > 0);
		// valid is always set 15000 past when.
		assertEquals(head.getLongValue("when") + 15000, head.getLongValue("valid"));
		JSONObject data = rep.getJSONObject("data");
		assertEquals(2, data.getJSONObject("pool").getJSONObject("mon-pool").getIntValue("coresize"));
		// The thread section lists live thread names, so the runner's main thread must appear.
		assertTrue(data.getJSONObject("thrd").getJSONArray("thrd").toString().contains("\"main\""));
		assertEquals(7, data.getJSONObject("mine").getIntValue("x"));
	}

	@Test
	void sendsTheReportToEveryUdpTcpAndHttpAddress() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		// Room for four entries; only one HTTP request is expected.
		BlockingQueue<String> got = new ArrayBlockingQueue<String>(4);
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", ex -> {
			got.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the status with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		http.start();
		try (DatagramSocket udp = new DatagramSocket(0, lo); ServerSocket tcp = new ServerSocket(0, 5, lo)) {
			// The 5000 ms timeouts make a missing send fail the test instead of hanging it.
			udp.setSoTimeout(5000);
			tcp.setSoTimeout(5000);
			Props props = new Props();
			props.load("monite.send1=udp://127.0.0.1:" + udp.getLocalPort() + "\nmonite.send2=tcp://127.0.0.1:"
					+ tcp.getLocalPort() + "\nmonite.send3=http://127.0.0.1:" + http.getAddress().getPort() + "\n");
			JOption.OPTION.setEnv("monite.open", "true");
			JMonite.MONITE.config(props);
			// monite.open alone leaves JMonite inactive; magent.open must also be true before
			// config activates it.
			assertFalse(JMonite.MONITE.isActive());
			JOption.OPTION.setEnv("magent.open", "true");
			JMonite.MONITE.config(props);
			assertTrue(JMonite.MONITE.isActive());
			String report = "{\"flag\":9999,\"name\":\"LOG后台进程\"}";
			JMonite.MONITE.doSend(report);
			// UDP and TCP send in the platform charset, HTTP in the UTF-8 it declares.
			String sent = new String(report.getBytes());

			DatagramPacket pack = new DatagramPacket(new byte[1024], 1024);
			udp.receive(pack);
			assertEquals(sent, new String(pack.getData(), 0, pack.getLength()));
			try (Socket in = tcp.accept()) {
				assertEquals(sent, new String(in.getInputStream().readAllBytes()));
			}
			// The HTTP sender requests /report with the query NODE and sends the report text as
			// the body, unchanged.
			assertEquals("/report?NODE " + report, got.poll(5, TimeUnit.SECONDS));
		} finally {
			// Stopping in finally frees the HTTP port even when an assertion fails.
			http.stop(0);
		}
	}
}
