package com.brinotra.logger;

/**
 * 
 * @package  com.brinotra.logger
 * @class   ITestError
 * @abstract 框架测试接口
 */
public interface ITestError {
	/**
	 * 如果需要继续启动返回true即可
	 * @return 是否继续启动
	 */
	public boolean isSuccess();
}
