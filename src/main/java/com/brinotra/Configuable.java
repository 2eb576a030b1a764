package com.brinotra;

import com.brirazo.AppSocial;
import com.brirazo.clstype.JXMLDat;

/**
 * 组配接口
 * @package  com.brinotra
 * @class   Configuable.java
 * @abstract 组配置接口
 */
public interface Configuable extends AppSocial {
	/**
	 * Nothing here defines what a null config means; implementations decide.
	 */
	public void configure(JXMLDat config);
}
