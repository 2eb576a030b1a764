/*
 * Static registry of IfBeanDef listeners, which fireListener runs for the first bean seen of each
 * class. A built-in listener, registered first, clears the skip flag for LogPoint and ErrorProxy
 * beans and passes FunctionSet beans to FunctionSet.mapFunction. The return value tells the caller
 * whether skip stayed set.
 */
package com.brirazo.xspring;

import com.brirazo.clstype.tagging.process.ErrorProxy;
import com.brirazo.fastexpr.FunctionSet;
import com.brirazo.logging.LogPoint;
import com.brirazo.toolkits.CallUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * @package  com.brirazo.xspring
 * @class   SpringON
 * @abstract       Bean定义监听器设置
 */

public final class SpringON {
	private SpringON() {}
	
	private static final Set<Class<?>> classes = new HashSet<Class<?>>();
	private static final List<IfBeanDef> listeners = new LinkedList<IfBeanDef>();
	static {
		listeners.add((bean, name, skip) -> {
			if(LogPoint.class.isAssignableFrom(bean.getClass())) {
				skip.set(false);
			}
			if(ErrorProxy.class.isAssignableFrom(bean.getClass())) {
				skip.set(false);
			}
			
			if(FunctionSet.class.isAssignableFrom(bean.getClass())) {
				FunctionSet.mapFunction(bean);
			}
		});
	}
	
	public static final void addListener(IfBeanDef def) {
		if(def != null) {
			listeners.add(def);
		}
	}
	
	public static final Object fireListener(Object bean, String name) {
		AtomicBoolean skip = new AtomicBoolean(true);
		Class<?> clazz = bean.getClass();
		/*每个类型只通知一次监听器*/
		if(classes.contains(clazz)) {
			return skip.get() ? bean : null;
		}
		else {
			classes.add(clazz);
		}
			
		for(IfBeanDef listener : listeners) {
			// Each listener runs through CallUtil.maskCall, and all of them share one skip flag,
			// so any one of them can turn the result into null.
			CallUtil.maskCall(()-> {
				listener.def(bean, name, skip);
			},true);
		}
		
		return skip.get() ? bean : null;
	}
}
