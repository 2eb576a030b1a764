package com.brirazo.xspring;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * @package  com.brirazo.xspring
 * @class   IfBeanDef
 * @abstract Bean定义过程变更接口
 */
@FunctionalInterface
public interface IfBeanDef {
	/**
	 * Setting skip to false makes SpringON.fireListener return null for this bean.
	 */
	void def(Object bean, String beanName, AtomicBoolean skip);
}
