/*
 * Starts an in-process ZooKeeper server on a free loopback port and writes nodes under
 * /conf/more/develop/v1. It then configures JZKLoad from Props and reads the nodes back as text,
 * bytes and XML. Missing nodes give empty text, an empty array or null. The last checks show
 * JConfig.finalStrCfg taking a ZooKeeper node over a local file, and reading the local file when
 * no node exists.
 */
package com.brirazo.toolkits.special;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirazo.toolkits.sunjvm.JConfig;

import java.io.File;
import java.net.InetSocketAddress;

import jodd.props.Props;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.serialize.BytesPushThroughSerializer;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.Test;

class JZKLoadTest {

	@Test
	void readsNodesUnderAppModeVersionAndPrefersThemOverLocalFiles() throws Exception {
		// The nanoTime suffix gives each run a fresh data directory under target.
		File dir = new File("target/zk-" + System.nanoTime());
		ZooKeeperServer zks = new ZooKeeperServer(dir, dir, 2000);
		ServerCnxnFactory cnxn = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
		cnxn.startup(zks);
		String addr = "127.0.0.1:" + cnxn.getLocalPort();
		try {
			// The pass-through serializer stores the byte arrays as given, so each node holds
			// exactly the bytes written here.
			ZkClient zk = new ZkClient(addr, 5000, 5000, new BytesPushThroughSerializer());
			// The path is built from root conf/, suite MORE in lower case, run mode develop and
			// version v1, to match the Props below.
			String base = "/conf/more/develop/v1/";
			// The true flag also creates the missing parent nodes.
			zk.createPersistent(base + "x", true);
			zk.createPersistent(base + "app.txt", "hello ${zk.demo:on}".getBytes());
			zk.createPersistent(base + "blob", new byte[] { 1, (byte) 0xff, 0, (byte) 0xc3 });
			zk.createPersistent(base + "app.xml", "<app><db url='jdbc:x'/></app>".getBytes());
			zk.createPersistent(base + "def-logger-conf.xml", "<loggers zk='yes'/>".getBytes());
			zk.close();

			Props props = new Props();
			// The <develop> keys apply in develop mode, so version v1 takes precedence over the
			// plain v0.
			props.load("global.suite=MORE\nzkload.addr<develop>=" + addr
					+ "\nzkload.root<develop>=conf/\nzkload.vern<develop>=v1\nzkload.vern=v0\n");
			JZKLoad.ZKLOAD.config(props);
			assertTrue(JZKLoad.ZKLOAD.isActive());
			// The ${zk.demo:on} placeholder resolves to its default "on". Paths are accepted with
			// or without a leading slash.
			assertEquals("hello on", JZKLoad.ZKLOAD.strValue("/app.txt", true, false));
			assertEquals("", JZKLoad.ZKLOAD.strValue("nothing.txt", true, false));
			// Binary content comes back byte for byte, including 0xff, 0 and 0xc3.
			assertArrayEquals(new byte[] { 1, (byte) 0xff, 0, (byte) 0xc3 }, JZKLoad.ZKLOAD.binValue("blob", true, false));
			assertEquals(0, JZKLoad.ZKLOAD.binValue("nothing", true, false).length);
			assertEquals("jdbc:x", JZKLoad.ZKLOAD.xmlValue("app.xml", true, false).getNode("db").strAttr("@url"));
			assertNull(JZKLoad.ZKLOAD.xmlValue("nothing.xml", true, false));

			assertEquals("<loggers zk='yes'/>", JConfig.finalStrCfg("/def-logger-conf.xml"));
			// No node holds def-define-conf.ini, so its content comes from the local copy.
			assertTrue(JConfig.finalStrCfg("/def-define-conf.ini").contains("suite = MORE"));
		} finally {
			// The connection factory shuts down before the server it serves.
			cnxn.shutdown();
			zks.shutdown();
		}
	}
}
