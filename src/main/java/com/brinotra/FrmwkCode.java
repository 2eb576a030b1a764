/*
 * Framework-level integer error codes in the 0xE000 range, each one except the base ERR_FRAMEWK
 * tagged by @ErrorTarget with a short description and a client, server or database label. The
 * static initializer passes the class to ErrorProxy.proxyExplain when the class is initialized.
 */
package com.brinotra;

import com.brirazo.clstype.tagging.ErrorCodec;
import com.brirazo.clstype.tagging.ErrorTarget;
import com.brirazo.clstype.tagging.process.ErrorProxy;

/**
 * 
 * @package  com.brinotra
 * @class   FrmwkCode
 * @abstract Framework级别错误代码
 */
@ErrorCodec(usage = "框架错误定义")
public class FrmwkCode extends ErrorProxy {
	public static final int ERR_FRAMEWK = 0xE000;
	@ErrorTarget("[大缺陷]不可能发生错误")
	public static final int ERR_UEXPECTED = 0xE999;
	/**
	 * Client-side codes run 0xE001 to 0xE005, server-side codes 0xE00B to 0xE00C and database
	 * codes 0xE015 to 0xE017.
	 */
	@ErrorTarget("[客户端]系统服务不可用")
	public static final int ERR_NOSERVICE = 0xE001;
	@ErrorTarget("[客户端]业务参数不符合")
	public static final int ERR_VERIFYERR = 0xE002;
	@ErrorTarget("[客户端]构建消息过程异常")
	public static final int ERR_BUILDPROC = 0xE003;
	@ErrorTarget("[客户端]解析消息过程异常")
	public static final int ERR_PARSEPROC = 0xE004;
	@ErrorTarget("[客户端]业务请求超时错误")
	public static final int ERR_PROCTMOUT = 0xE005;
	@ErrorTarget("[服务端]功能函数执行异常")
	public static final int ERR_EXCEPTION = 0xE00B;
	@ErrorTarget("[服务端]业务执行结果失败")
	public static final int ERR_BIFAILURE = 0xE00C;
	
	@ErrorTarget("[ORA数据库]数据库执行异常")
	public static final int ERR_DBERRORED = 0xE015;
	@ErrorTarget("[ORA数据库]没有可用数据库")
	public static final int ERR_DBNOAVAIL = 0xE016;
	@ErrorTarget("[ORA数据库]查询结果集为空")
	public static final int ERR_DBNODATAS = 0xE017;
	static {
		ErrorProxy.proxyExplain(FrmwkCode.class);
	}
}
