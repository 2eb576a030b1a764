/*
 * Holds string identifiers for client, service, global and feature entries as constants of a
 * nested interface, so callers share one spelling.
 */
package com.brirazo;

public interface  ShareConst{

	public static interface GLOBAL_IDS{
		String C_ALPHA = "client.alpha";
		String S_ALPHA = "service.alpha";
			
		String C_NETTY = "client.netty";
		String S_NETTY = "service.netty";
		
		String C_UDPNET = "client.udpnet";
		String S_UDPNET = "service.udpnet";

		String G_TSTACK = "global.tstack";
		String G_WEBJVM = "global.webjvm";
		String G_RPCRPC = "global.rpcrpc";
		
		String C_METAQ3 = "feature.metaq3";
		String C_ORACLE = "feature.oracle";
	}
	
}
