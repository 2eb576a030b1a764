/*
 * Keeps task handlers keyed by task key in the single enum constant TR and looks them up by a
 * ModelTask's tkey. hookup installs a Spring bean-definition listener, on its first call only. The
 * listener scans each SpringScan-tagged bean class for non-abstract TaskDefine-tagged methods that
 * IMethod accepts against the allowed return and argument types. For each such method it registers
 * an action that invokes the method statically or on a bean fetched by class. fire returns
 * TaskAction.UNMATCH for keys nothing registered.
 */
package com.brirazo.tdbtask;

import com.alibaba.fastjson.JSONObject;
import com.brirazo.QuickTool;
import com.brirazo.clstype.IMethod;
import com.brirazo.clstype.jsonops.JSONDo;
import com.brirazo.clstype.tagging.SpringScan;
import com.brirazo.toolkits.CallUtil;
import com.brirazo.toolkits.Tagging;
import com.brirazo.xspring.IfBeanDef;
import com.brirazo.xspring.SpringON;
import com.brinotra.logger.ServerLogit;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jodd.util.StringUtil;

public enum TaskRegist {
	TR("统一任务注册和管理工具");
	
	Map<String,String> 		cfgmap;
	/**
	 * Keyed by dbkey; registering the same key again replaces the earlier action.
	 */
	Map<String,TaskAction> 	actmap;
	
	private AtomicBoolean 	config;
	/**
	 * Allowed return types and argument types handed to IMethod.verifys for every candidate
	 * method.
	 */
	private  List<Class<?>> rtnlist;
	private	 List<Class<?>> arglist;
	
	TaskRegist(String label){
		//
		this.cfgmap 	= new HashMap<>(100);
		this.actmap 	= new HashMap<>(100);
		
		this.config 	= new AtomicBoolean();
		this.rtnlist    = new LinkedList<>(); 
		this.arglist    = new LinkedList<>(); 
		//
		this.rtnlist.add(void.class );
		this.rtnlist.add(Void.class );
		//
		this.arglist.add(String.class);
		this.arglist.add(JSONDo.		 class);
		this.arglist.add(ModelPlan.	 class);
		this.arglist.add(ModelTask.	 class);
		this.arglist.add(JSONObject.  class);
	}
	
	public final void hookup(){
		// compareAndSet lets only the first call install the listener; later or concurrent calls
		// return without adding another.
		if( config.compareAndSet(false,true) == false ){
			return ;
		}
		//
		SpringON.addListener(new IfBeanDef(){
			@Override
			public void def(Object bean, String name, AtomicBoolean skip) {
				Class<?> clazz = bean.getClass();
				if( Tagging.hasTag(clazz, SpringScan.class) == false ){ return ; }
				int    	 mod = clazz.getModifiers();
				if( Modifier.isNative(mod) ){ return ; }
				for( Method method : clazz.getDeclaredMethods() ){
					mod = method.getModifiers();
					//忽略抽象方法
					if( Modifier.isAbstract(mod) ){ continue ; }
					//私有方法处理
					if( Modifier.isPrivate( mod) ){ method.setAccessible(true); }
					//保护方法处理
					if( Modifier.isProtected( mod) ){ method.setAccessible(true); }
					// Private and protected methods were made accessible above, before this tag
					// check, so a tagged one can be invoked reflectively later.
					if( Tagging.hasTag(method,TaskDefine.class) == false ){ continue; }
					//
					TaskDefine point = Tagging.getTag(method,TaskDefine.class);
					IMethod    proxy = new IMethod(method);
					if( proxy.isAllow() == false ){ continue ; }
					if( proxy.isVReturn() == false ){continue ; }
					if( proxy.verifys(rtnlist, arglist) == false ){continue;}
					//
					TaskRegist.register((mplan,mtask)->{
						// Arguments are built on each run: the lambda's second parameter, then its
						// first, then the exconf string, and a parsed JSONDo only when exconf is
						// non-empty.
						List<Object> args = new LinkedList<>();
						args.add(mtask	  );
						args.add(mplan	  );
						//
						args.add(point.exconf());
						//
						String exconf = point.exconf();
						if( StringUtil.isNotEmpty(exconf) ){
							args.add(JSONDo.from(exconf));
						}
						//
						CallUtil.maskCall(()->{
							// Static methods need no receiver; otherwise the bean is fetched by
							// class on every run instead of reusing the scanned instance.
							if( proxy.isStatic() ){
								proxy.invoke(null, args);
							}else{
								Object rbean  = QuickTool.getBean(clazz);
								proxy.invoke(rbean, args);
							}
						});
						
					}, point.dbkey(),point.exconf());
					//
					String cname = clazz.getName();
					String mname = method.getName();
					ServerLogit.print("添加任务定义["+point.dbkey()+"]="+cname+"."+mname+"(..)");
				}
			}
		});
	}
	
	public final TaskAction fire(ModelTask model){
		String dbkey = model.getTkey();
		// An unknown key gives TaskAction.UNMATCH rather than null.
		return this.actmap.getOrDefault(dbkey, TaskAction.UNMATCH);
	}
	public static void register(TaskAction action,String dbkey){
		TaskRegist.register(action,dbkey,null);
	}
	public static void register(TaskAction action,String dbkey,String exconf){
		// Empty exconf stores the action as given; otherwise a wrapper sets exconf on the first
		// argument before each delegated call.
		if( StringUtil.isEmpty(exconf) ){
			TR.actmap.put(dbkey,action);
		}else{
			TaskAction liteAct = (mp,mt)->{
				mp.setExconf( exconf ); action.process(mp,mt);
			};
			TR.actmap.put(dbkey,liteAct);
		}
		
	}
}
