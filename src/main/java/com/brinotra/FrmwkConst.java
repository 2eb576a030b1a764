package com.brinotra;

import com.brirazo.ShareConst;

/**
 * 
 * @package  com.brinotra
 * @class   FrmwkConst
 * @abstract Netty框架扩展接口：定义框架级别的全局常量
 */
public interface FrmwkConst extends ShareConst {
	/**
	 * 
	 * @class   FRMWK_TRADEID
	 * @abstract 全局交易码ID定义：4K的交易码用作内部通信交易,即通用的接口请求交易
	 */
	public static interface FRMWK_TRADEID {
		/**
		 * Ids start at 0x1000, which is 4096, matching the 4K internal range described above.
		 */
		int ECHO_STRING = 0x1000;//服务端字符回显
		int FRWMK_SPEED = 0x1001;//服务直接返回
		int SERVER_TIME = 0x1002;//本机交易请求时间
		int ORACLE_TIME = 0x1003;//ORACLE服务器时间
	}
	
	public static interface NETTY_CONFIG {
		/**BI-server端业务处理核心数量配置*/
		String GROUP_KERNEL = "bi-action";
		/**
		 * Each count pairs with the group name just above it.
		 */
		int    COUNT_KERNEL = 5;
		/**Client端重连组配置*/
		String GROUP_RECONN = "re-connect";
		int    COUNT_RECONN = 10;	
	}
}
