package com.brinotra;

import com.brirazo.ShareConst;

/**
 * 
 * @package  com.brinotra
 * @class   ExtendConst
 * @abstract Netty框架扩展接口：定义框架级别的全局常量
 */
public interface ExtendConst extends ShareConst {
	
}
