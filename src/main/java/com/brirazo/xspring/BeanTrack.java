/*
 * Spring bean post-processor that leaves every bean unchanged. After each bean is initialized, it
 * registers ManageDef beans as commands with MOPCenter and passes the bean to
 * SpringON.fireListener. When fireListener returns non-null, it logs the bean name, btId and class
 * name.
 */
package com.brirazo.xspring;

import com.brirazo.ShareLogit;
import com.brirazo.manage.cliexec.MOPCenter;
import com.brirazo.manage.cliexec.ManageDef;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * 
 * @package  com.brirazo.xspring
 * @class   BeanTrack
 * @abstract Spring框架Bean后置处理类
 */
public final class BeanTrack implements BeanPostProcessor {
	/**
	 * Tag printed in the log line; it stays AUTO unless setBtId changes it.
	 */
	private String btId = "AUTO";

	public final String getBtId() {
		return btId;
	}

	public void setBtId(String btId) {
		this.btId = btId;
	}
	
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        //bean为服务的实例对象
        //beanName为实例对象Bean的名称
        return bean;
    }
    
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
    	//bean为服务的实例对象
        //beanName为实例对象Bean的名称
    	if(bean instanceof ManageDef) {
    		ManageDef define = (ManageDef)bean;
    		MOPCenter.CENTER.addCommand(define);
    	}
    	Object result = SpringON.fireListener(bean, beanName);
    	// fireListener returns null when a listener cleared its skip flag, so those beans are not
    	// logged.
    	if(result != null){
    		Class<?> c = bean.getClass();
			ShareLogit.info("定义Bean[" + beanName + "," + btId +"]=>" + c.getName());
    	}
        return bean;
    }
}
