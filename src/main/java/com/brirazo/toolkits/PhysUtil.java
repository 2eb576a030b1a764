/*
 * Reports the address this host's own name resolves to, falling back to the loopback text when
 * lookup fails.
 */
package com.brirazo.toolkits;

import java.net.InetAddress;

/**
 * 本机物理信息工具
 * 
 * 
 */
public final class PhysUtil {

	private PhysUtil() {
	}

	/**
	 * 本机IP地址(无法获取时为127.0.0.1)
	 */
	public static String hostAddr() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}
}
