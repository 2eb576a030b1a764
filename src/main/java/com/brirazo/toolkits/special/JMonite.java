/*
 * Collects host metrics into a JSON report and sends it to configured collectors over UDP, TCP or
 * HTTP. config reads the on/off option and adds each non-blank "monite.send*" value to the address
 * list. regist adds named DataSpin sources. doReport builds the report with genReport and hands it
 * to doSend, which starts a new background thread per call and picks the transport from each
 * address prefix. Send failures are only logged, never thrown.
 */
package com.brirazo.toolkits.special;

import com.brirazo.AppSocial;
import com.brirazo.clstype.JSONDat;
import com.brirazo.manage.metrics.DataSpin;
import com.brirazo.manage.metrics.object.PoolSpin;
import com.brirazo.manage.metrics.object.ThrdSpin;
import com.brirazo.toolkits.PhysUtil;
import com.brirazo.toolkits.StrsUtil;
import com.brirazo.toolkits.TimeUtil;
import com.brirazo.toolkits.sunjvm.JGlobal;
import com.brirazo.toolkits.sunjvm.JOption;
import com.brinotra.logger.ServerLogit;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.props.Props;
import jodd.util.StringUtil;

/**
 * 主机状态监控
 *
 */
public enum JMonite implements AppSocial {

	/**
	 * 主机监控
	 */
	MONITE("MONITE::监控中心");

	/**
	 * 是否启用
	 */
	private boolean active;

	/**
	 * 报告地址列表(tcp://host:port,http://host:port,udp://host:port)
	 */
	private List<String> addrs = new LinkedList<String>();

	/**
	 * 系统UDP对象
	 */
	private DatagramSocket usckt;

	/**
	 * 统计结构表
	 */
	private Map<String, DataSpin> spins;

	/**
	 * 构造并初始化统计结构表
	 * 
	 * @param label
	 */
	JMonite(String label) {
		spins = new HashMap<String, DataSpin>();
	}

	/**
	 * 是否监控状态
	 * 
	 * @return
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * 注册监控
	 * @param name
	 * @param spin
	 */
	public void regist(String name,DataSpin spin){
		// Registering a name again replaces the earlier source.
		spins.put(name, spin);
	}
	
	/**
	 * 根据配置项初始化监控地址
	 * 
	 * @param prop 配置
	 */
	public void config(Props prop) {
		active = true;
		Map<String, String> configs = new HashMap<String, String>();
		prop.extractProps(configs);
		// 尝试读取开启信息
		// This option overrides the true set above, so it alone decides whether reports are sent.
		active = JOption.OPTION.boolEnv("magent.open");
		// 覆盖配置
		for (String key : configs.keySet()) {
			if (key.startsWith("monite.send") == false) {
				continue;
			}
			// 检查合法性
			String addr = prop.getValue(key);
			if (StringUtil.isBlank(addr)) {
				// A blank value is skipped; the other keys are still read.
				continue;
			}
			// Duplicate addresses are skipped, and the list is never cleared, so repeated config
			// calls only add to it.
			if (addrs.contains(addr) == false) {
				addrs.add(addr);
			}
		}
	}

	/**
	 * 运行报告
	 */
	public final void doReport() {
		doSend(genReport());
	}

	/**
	 * 通过HTTP/TCP/UDP方式发送到服务器
	 * 
	 * @param data 数据内容
	 */
	public void doSend(final String data) {
		// When inactive, nothing is sent and no thread is started.
		if (active == false) {
			return;
		}
		new Thread(new Runnable() {
			public final void run() {
				for (String addr : addrs) {
					// Each prefix is tested on its own, and an address matching none of them is
					// ignored.
					if (addr.startsWith("udp")) {
						sendUdp(data, addr);
					}
					if (addr.startsWith("tcp")) {
						sendTcp(data, addr);
					}
					if (addr.startsWith("http")) {
						sendHttp(data, addr);
					}
				}
			}
		}, "report-backend").start();
	}

	/**
	 * 通过TCP方式发送到服务器
	 * 
	 * @param data 数据内容
	 * @param addr 配置地址
	 */
	boolean sendTcp(String data, String addr) {
		addr = addr.substring(6);
		byte[] bs = data.getBytes();
		Socket sckt = null;
		String part[] = StrsUtil.split(addr, ":");
		try {
			int port = 1234;
			if (addr.indexOf(":") != -1) {
				port = Integer.valueOf(part[1]);
			}
			// A new connection is opened for each send and closed in the finally block.
			sckt = new Socket(part[0], port);
			sckt.getOutputStream().write(bs);
			sckt.getOutputStream().flush();
			ServerLogit.info("发送(TCP)监控消息成功[" + addr + "]=>" + data);
			return Boolean.TRUE;
		} catch (Exception throwed) {
			ServerLogit.info("发送(TCP)监控消息失败[" + addr + "]=>" + data);
			return Boolean.FALSE;
		} finally {
			try {
				if (sckt != null) {
					sckt.close();
				}
			} catch (Exception ignore) {
			}
		}

	}

	/**
	 * 通过UDP方式发送到服务器
	 * 
	 * @param data 数据内容
	 * @param addr 配置地址
	 */
	synchronized boolean sendUdp(String data, String addr) {
		addr = addr.substring(6);
		byte[] bs = data.getBytes();
		String part[] = StrsUtil.split(addr, ":");
		try {
			// One UDP socket is created on first use and reused for later sends; the method is
			// synchronized so overlapping report threads share that one socket.
			if (usckt == null) {
				usckt = new DatagramSocket();
				usckt.setBroadcast(false);
				// The send buffer is set to 10240 bytes.
				usckt.setSendBufferSize(10240);
			}
			// 发送数据包
			int len = bs.length;
			int port = 1234;
			if (addr.indexOf(":") != -1) {
				port = Integer.valueOf(part[1]);
			}
			SocketAddress target = new InetSocketAddress(part[0], port);
			DatagramPacket pack = new DatagramPacket(bs, len, target);
			if (usckt != null) {
				usckt.send(pack);
			}
			ServerLogit.info("发送(UDP)监控消息成功[" + addr + "]=>" + data);
			return Boolean.TRUE;
		} catch (Exception throwed) {
			ServerLogit.info("发送(UDP)监控消息失败[" + addr + "]=>" + data);
			return Boolean.FALSE;
		}
	}

	/**
	 * 通过HTTP方式发送到服务器
	 * 
	 * @param data 数据内容
	 * @param addr 配置地址
	 */
	boolean sendHttp(String data, String addr) {
		if (addr.startsWith("http://") == false) {
			addr = "http://" + addr;
		}
		addr = addr + "/report?" + JGlobal.appNode();
		try {
			HttpRequest httpreq = HttpRequest.post(addr);
			// Keep-alive is off, so each report uses its own connection.
			httpreq.connectionKeepAlive(false);
			String ctype = "application/json";
			httpreq.contentType(ctype, "utf-8");
			httpreq.bodyText(data, ctype, "utf-8");
			HttpResponse httpres = httpreq.send();
			// 判断返回结果
			if (httpres.statusCode() == 200) {
				ServerLogit.info("发送(HTTP)监控消息成功[" + addr + "]=>" + data);
			} else {
				ServerLogit.info("发送(HTTP)监控消息失败[" + addr + "]=>" + data);
			}
			// Only status 200 counts as success.
			return httpres.statusCode() == 200;
		} catch (Exception throwed) {
			ServerLogit.info("发送监(HTTP)控消息失败[" + addr + "]=>" + data);
			return Boolean.FALSE;
		}
	}

	/**
	 * 主机监控数据生成
	 * 
	 * @return
	 */
	public String genReport() {
		// The report has a top-level flag, a head with time and host fields, and a data node
		// holding thrd, pool and one child per registered source.
		JSONDat json = new JSONDat();
		json.newNode("head");
		json.newNode("data");
		JSONDat head = json.getNode("head");
		JSONDat data = json.getNode("data");
		data.newNode("thrd");
		data.newNode("pool");
		// 报文头字段
		json.setValue("flag", 9999);
		String node = JGlobal.appNode();
		String suite = JGlobal.appSuite();
		String host = PhysUtil.hostAddr();
		String time = TimeUtil.getDateTime();
		long when = System.currentTimeMillis();
		head.setValue("when", when);
		head.setValue("time", time.trim());
		head.setValue("host", host.trim());
		head.setValue("node", node.trim());
		head.setValue("suite", suite.trim());
		// The report stays valid for 15 seconds after it is built; when=1000 gives valid=16000.
		head.setValue("valid", when + 1000l * 15);
		// 开始处理数据
		JSONDat pool = data.getNode("pool");
		JSONDat thrd = data.getNode("thrd");
		// Pool and thread figures come from Spring beans, so the JSpring context must be loadable
		// when a report is built.
		JSpring.sgetBean(PoolSpin.class).makeData(pool);
		JSpring.sgetBean(ThrdSpin.class).makeData(thrd);
		// 开始处理数据
		for (String nkey : spins.keySet()) {
			JSONDat d = data.getNode(nkey);
			spins.get(nkey).makeData(d);
		}
		//
		return JSONDat.export(json);
	}

}
